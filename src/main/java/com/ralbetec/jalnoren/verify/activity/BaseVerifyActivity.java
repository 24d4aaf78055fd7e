/*
 * Runs the shared flow of a verification screen: onCreate reads the launch extras, builds the
 * header, close and refresh buttons, shows the first question and reports the show event.
 * Subclasses implement kind and showQuestion and route taps to onRight or onWrong. Cancel, back, a
 * right answer and too many wrong ones all end in finishWith, which sends one result through both
 * setResult and VerifyResultDispatcher. Every analytics event carries kind, errors and titleKind,
 * and VerifyState holds the success time and the block that outlive the screen.
 */
package com.ralbetec.jalnoren.verify.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.analytics.AnalyticsDispatcher;
import com.ralbetec.jalnoren.verify.config.VerifyState;
import com.ralbetec.jalnoren.verify.repository.VerifyDataRepository;
import com.ralbetec.jalnoren.verify.result.VerifyResultDispatcher;
import com.ralbetec.jalnoren.verify.utils.SoundPlayer;
import com.ralbetec.jalnoren.verify.utils.ToastUtils;

/**
 * What the three gate screens share: the launcher's extras, the header, sounds, analytics, the
 * attempts and the one result sent to the caller.
 */
public abstract class BaseVerifyActivity extends Activity {
    /**
     * Built with a null argument; it supplies the title image, the digit images, the options and
     * the picture questions to this class and its subclasses.
     */
    protected final VerifyDataRepository repository = new VerifyDataRepository(null);
    protected String title;
    protected String place;
    protected String extra;
    protected int requestCode;
    /**
     * Picks the header image through repository.getTitleImage and goes as the last argument of
     * each analytics event; it is 0 when the extra is absent.
     */
    protected int titleKind;
    /**
     * Defaults to true when the extra is absent, so sounds play unless the launcher turns them
     * off.
     */
    protected boolean requestVoice;
    /**
     * Wrong answers on this screen, starting at 0; only onWrong changes it, so refreshing or a new
     * question does not reset the count toward the limit.
     */
    protected int errors;
    protected TextView prompt;
    protected GridLayout grid;
    /**
     * Set by the first finishWith so that a later tap or back press cannot send a second result.
     */
    private boolean done;

    /**
     * The kind of the screen in the analytics events (AnalyticListenerImpl.EventKind).
     */
    protected abstract int kind();

    /**
     * Shows a new question in prompt and grid.
     */
    protected abstract void showQuestion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra("TITLE");
        place = intent.getStringExtra("PLACE");
        extra = intent.getStringExtra("REQUEST_EXTRA");
        requestCode = intent.getIntExtra("REQUEST_CODE", 0);
        titleKind = intent.getIntExtra("TITLE_KIND", 0);
        requestVoice = intent.getBooleanExtra("REQUEST_VOICE", true);
        // IS_VERTICAL defaults to false, so the screen opens in landscape unless the launcher asks
        // for portrait; either way it follows the sensor.
        setRequestedOrientation(intent.getBooleanExtra("IS_VERTICAL", false)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.verify_activity);
        ((ImageView) findViewById(R.id.verify_title)).setImageResource(repository.getTitleImage(titleKind));
        TextView titleText = findViewById(R.id.verify_title_text);
        // A null or empty title shows as empty text.
        titleText.setText(TextUtils.isEmpty(title) ? "" : title);
        prompt = findViewById(R.id.verify_prompt);
        grid = findViewById(R.id.verify_grid);
        findViewById(R.id.verify_close).setOnClickListener(v -> cancel());
        // Refresh swaps in a new question without counting an error or sending an analytics event.
        findViewById(R.id.verify_refresh).setOnClickListener(v -> {
            if (requestVoice) {
                SoundPlayer.getInstance().playUnlockRefreshSound(this);
            }
            showQuestion();
        });
        // prompt and grid must be found above before this, because showQuestion fills them.
        showQuestion();
        // errors is still 0 here, since no answer has been given yet.
        AnalyticsDispatcher.getInstance().dispatchVerifyShow(kind(), errors, titleKind);
        AnalyticsDispatcher.getInstance().dispatchViewActivating(getClass().getSimpleName());
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    protected void playClick() {
        if (requestVoice) {
            SoundPlayer.getInstance().playUnlockClickSound(this);
        }
    }

    /**
     * A picture of the number: one image per digit, from VerifyDataRepository.getNumberImages.
     */
    protected View numberView(int number, int size) {
        LinearLayout row = new LinearLayout(this);
        // Each decimal digit is drawn separately: for 42 the row holds the images for 4 and 2,
        // each size/2 wide and size tall.
        String digits = String.valueOf(number);
        for (int i = 0; i < digits.length(); i++) {
            ImageView digit = new ImageView(this);
            // Precondition: number is non-negative, so every char is a digit and charAt(i) - '0'
            // gives 0..9 as the index into the image array.
            digit.setImageResource(repository.getNumberImages()[digits.charAt(i) - '0']);
            digit.setScaleType(ImageView.ScaleType.FIT_CENTER);
            row.addView(digit, new LinearLayout.LayoutParams(size / digits.length(), size));
        }
        // The plain digits become the content description, so accessibility services read the
        // number rather than images.
        row.setContentDescription(digits);
        // Margins are an eighth of size on each side; for 168 px that is 21 px.
        int margin = size / 8;
        // GridLayout params, because subclasses add these rows to grid.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = size;
        params.height = size;
        params.setMargins(margin, margin, margin, margin);
        row.setLayoutParams(params);
        return row;
    }

    protected int itemSize() {
        // 64 dp in pixels, truncated by the cast; at a density of 2.625 this gives 168.
        return (int) (64 * getResources().getDisplayMetrics().density);
    }

    protected void onRight() {
        if (requestVoice) {
            SoundPlayer.getInstance().playUnlockRightSound(this);
        }
        AnalyticsDispatcher.getInstance().dispatchClickRight(kind(), errors, titleKind);
        // Recording the time and enabling make VerifyState.isValid true for validDuration from
        // now.
        VerifyState.getInstance().setLastVerifyTime(System.currentTimeMillis());
        VerifyState.getInstance().setEnabled(true);
        AnalyticsDispatcher.getInstance().dispatchVerifySuccess(kind(), errors, titleKind);
        finishWith(RESULT_OK);
    }

    /**
     * A wrong answer: a new question, or after getMaxAttempts() wrong ones the block.
     */
    protected void onWrong() {
        // Counting before the check means this answer counts toward the limit; with the default
        // maxAttempts of 3 the third wrong tap blocks.
        errors++;
        if (requestVoice) {
            SoundPlayer.getInstance().playUnlockWrongSound(this);
        }
        AnalyticsDispatcher.getInstance().dispatchClickError(kind(), errors, titleKind);
        if (errors >= VerifyState.getInstance().getMaxAttempts()) {
            // Starts the block, which VerifyState.isBlocked reports until blockDuration has
            // passed.
            VerifyState.blockVerify();
            AnalyticsDispatcher.getInstance().dispatchLock(kind(), errors, titleKind);
            ToastUtils.show(this, R.string.verify_google_check_error_2_much);
            finishWith(RESULT_CANCELED);
        } else {
            // Below the limit a fresh question replaces the current one, so partial progress on a
            // picture question is lost.
            showQuestion();
        }
    }

    /**
     * Both the close button and the back press end here, with RESULT_CANCELED and the launch
     * extras.
     */
    protected void cancel() {
        AnalyticsDispatcher.getInstance().dispatchCancel(kind(), errors, titleKind);
        finishWith(RESULT_CANCELED);
    }

    /**
     * PLACE and REQUEST_EXTRA go back unchanged so the caller can match the result to its request,
     * under the launch requestCode.
     */
    private void finishWith(int resultCode) {
        if (done) {
            return;
        }
        done = true;
        Intent data = new Intent();
        data.putExtra("PLACE", place);
        data.putExtra("REQUEST_EXTRA", extra);
        setResult(resultCode, data);
        VerifyResultDispatcher.getInstance().dispatchActivityResult(requestCode, resultCode, data);
        finish();
    }
}
