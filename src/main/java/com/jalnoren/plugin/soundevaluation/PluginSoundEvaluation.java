/*
 * Records the microphone into an AAC/MPEG-4 file and has it scored, reporting each outcome to the
 * game through one callback route. init sets the folder and enables the module. start first
 * cancels any running recording. It answers failure at once if the module is disabled, the
 * permission is missing or the recorder cannot start. stop releases the recorder and scores the
 * file, while cancel releases it and deletes the file. Playback reuses the last recording, and
 * release ends both recording and playback and disables the module until init runs again.
 */
package com.jalnoren.plugin.soundevaluation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.interfaces.ISoundEvaluation;
import com.jalnoren.stubs.speech.SpeechScorer;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.GameCallbackManager;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import org.json.JSONObject;

import java.io.File;

/**
 * Sound-evaluation plug-in: records the microphone to &lt;sound path&gt;/&lt;sound name&gt;.m4a, and when
 * the recording stops the speech-scoring engine rates it; the score goes to the game as the late
 * answer of "start" ({"soundName", "path", "score"}). The sound path is the one given to init, or
 * files/sound_evaluation.
 */
public class PluginSoundEvaluation extends BaseAppModule<ISoundEvaluation> implements ISoundEvaluation {
    /**
     * Request code sent with the RECORD_AUDIO permission request so its result can be told apart
     * from other requests.
     */
    static final int REQUEST_RECORD_AUDIO = 7105;
    /**
     * Empty until init; start refuses before init through the enable check, so it never records
     * into this empty path.
     */
    private String soundPath = "";
    private boolean enable;
    private MediaRecorder recorder;
    /**
     * soundName and recording describe the last recording started; they outlive stop so playBack
     * can replay it and the answer can name it.
     */
    private String soundName;
    private File recording;
    private MediaPlayer player;

    public PluginSoundEvaluation(Context context) {
        super(context);
    }

    @Override
    protected ISoundEvaluation getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.SoundEvaluation;
    }

    @Override
    public void init(String soundPath) {
        // A null or empty path falls back to files/sound_evaluation in the app's storage; mkdirs
        // creates the folder when it is missing.
        this.soundPath = TextUtils.isEmpty(soundPath)
                ? new File(App.get().getFilesDir(), "sound_evaluation").getPath() : soundPath;
        new File(this.soundPath).mkdirs();
        enable = true;
    }

    @Override
    public void start(String soundName) {
        // A recording still running is stopped and its file deleted before a new one starts, so at
        // most one recorder exists at a time.
        cancel();
        if (!enable || !isHasRecordPermission()) {
            // A refused start is still answered, as a failure, on the same route a score would
            // use.
            answer(soundName, null, RouteResult.fail());
            return;
        }
        this.soundName = soundName;
        recording = new File(soundPath, soundName + ".m4a");
        // An earlier file of the same name is removed so the new recording replaces it.
        recording.delete();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(recording.getPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The recorder is kept only once it has really started; on any exception it is
            // released and the game gets a failure answer instead.
            recorder = mediaRecorder;
        } catch (Exception e) {
            mediaRecorder.release();
            BBLogUtil.e(e);
            answer(soundName, null, RouteResult.fail());
        }
    }

    /**
     * Returns whether a recording was running. MediaRecorder.stop throws a RuntimeException when
     * nothing usable was captured; it is logged, and the recorder is released and cleared anyway.
     */
    private boolean stopRecorder() {
        if (recorder == null) {
            return false;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            BBLogUtil.e(e);
        }
        recorder.release();
        recorder = null;
        return true;
    }

    /** Ends the recording and has it scored. */
    @Override
    public void stop() {
        if (stopRecorder()) {
            answer(soundName, recording, RouteResult.success());
        }
    }

    /** Ends the recording and drops it, without a score. */
    @Override
    public void cancel() {
        if (stopRecorder()) {
            recording.delete();
        }
    }

    /**
     * failure is the result sent when there is no file to score. With a file, the result carries
     * soundName, path and the scorer's score, and if scoring or building the JSON throws, an error
     * result is sent instead.
     */
    private void answer(String name, File scored, RouteResult failure) {
        RouteResult result = failure;
        if (scored != null) {
            try {
                result = RouteResult.success(new JSONObject().put("soundName", name).put("path", scored.getPath())
                        .put("score", SpeechScorer.score(scored)).toString());
            } catch (Exception e) {
                result = RouteResult.error();
            }
        }
        GameCallbackManager.gameCallback("soundEvaluation", "start", result.toJson());
    }

    @Override
    public void playBack() {
        stopPlayBack();
        // Playback needs a recording that still exists as a file; after cancel the file is gone
        // and nothing plays.
        if (recording == null || !recording.isFile()) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(recording.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            player = mediaPlayer;
        } catch (Exception e) {
            mediaPlayer.release();
            BBLogUtil.e(e);
        }
    }

    @Override
    public void stopPlayBack() {
        if (player != null) {
            // The player is released without a separate stop, which ends any playback at once.
            player.release();
            player = null;
        }
    }

    @Override
    public void release() {
        cancel();
        stopPlayBack();
        // After release, start answers failure until init is called again.
        enable = false;
    }

    @Override
    public void requestRecordAudioPermssion() {
        Activity activity = App.get().mainActivity;
        // The system dialog needs the main activity; without it, or when the permission is already
        // granted, nothing is asked.
        if (activity != null && !isHasRecordPermission()) {
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public boolean isHasRecordPermission() {
        return App.get().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isEnable() {
        return enable;
    }

    @Override
    public String getSoundPath() {
        return soundPath;
    }
}
