/*
 * Robolectric tests for SoundPlayer's playback rules: each unlock sound call releases the
 * MediaPlayer of the sound before it and plays a new one built from its own raw resource,
 * playResource plays without a Context, and releasePlayer leaves nothing playing. The checks read
 * the player's mediaPlayer field through ShadowMediaPlayer, and every test runs between
 * VerifyTestSupport's preparation and reset.
 */
package com.ralbetec.jalnoren.verify.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;

import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.VerifyTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {
    private final SoundPlayer player = SoundPlayer.getInstance();

    @Before
    public void setUp() {
        VerifyTestSupport.playableSounds();
    }

    @After
    public void tearDown() {
        VerifyTestSupport.reset();
    }

    @Test
    public void playsEachUnlockSoundOneAtATime() {
        Context context = RuntimeEnvironment.getApplication();
        player.playUnlockClickSound(context);
        // Kept because the next play replaces the field, and only this reference can show
        // afterwards that the old player was released.
        MediaPlayer click = player.mediaPlayer;
        assertEquals(R.raw.unlock_click_action, shadowOf(click).getSourceResId());
        assertTrue(player.isPlaying());

        player.playUnlockRefreshSound(context);
        // ShadowMediaPlayer reaches END only after release(), so starting the refresh sound must
        // release the click player rather than leave it playing alongside.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(click).getState());
        assertEquals(R.raw.unlock_refresh, shadowOf(player.mediaPlayer).getSourceResId());
        player.playUnlockRightSound(context);
        assertEquals(R.raw.unlock_right, shadowOf(player.mediaPlayer).getSourceResId());
        player.playUnlockWrongSound(context);
        assertEquals(R.raw.unlock_wrong, shadowOf(player.mediaPlayer).getSourceResId());
        assertTrue(player.isPlaying());
    }

    @Test
    public void playResourceNeedsNoContextAndReleasedPlayersAreGone() {
        player.playResource(R.raw.unlock_right);
        assertTrue(player.isPlaying());
        player.releasePlayer();
        assertFalse(player.isPlaying());
    }
}
