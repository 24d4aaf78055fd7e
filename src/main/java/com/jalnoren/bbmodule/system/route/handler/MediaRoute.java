/*
 * Maps camera, vibration, sound playback, recording and mute-listening actions to static
 * PlatformSystem calls. handleRequest hands the request to the base handler and then dispatches on
 * request.action. Numeric parameters are read with -1 as the default, and that value doubles as
 * the "missing" marker, so both an absent parameter and an explicit -1 produce paramError. Actions
 * without input report success, or pass through the boolean, int or double that PlatformSystem
 * returns.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;

public class MediaRoute extends BaseRouteHandler {

    public MediaRoute(String moduleName) {
        super(moduleName);
    }

    @Override
    public void handleRequest(RouteRequest request) {
        super.handleRequest(request);
        // "getCamarePosition" is the exact action string callers must send.
        switch (request.action) {
            case "hasCamera":
                hasCamera();
                break;
            case "canSwitchCamera":
                canSwitchCamera();
                break;
            case "switchCamera":
                switchCameraTo();
                break;
            case "getCamarePosition":
                getCameraPosition();
                break;
            case "isCameraOpen":
                isCameraOpen();
                break;
            case "openCamera":
                openCamera();
                break;
            case "closeCamera":
                releaseCamera();
                break;
            case "vibrate":
                vibrateDevice();
                break;
            case "playSound":
                playSound();
                break;
            case "soundDuration":
                getSoundDuration();
                break;
            case "pauseSound":
                pauseSoundById();
                break;
            case "resumeSound":
                resumeSoundById();
                break;
            case "stopSound":
                stopSoundById();
                break;
            case "stopAllSound":
                stopAllSounds();
                break;
            case "pauseAllSound":
                pauseAllSounds();
                break;
            case "resumeAllSound":
                resumeAllSounds();
                break;
            case "changeAudioVolume":
                changeVolume();
                break;
            case "canRecord":
                canRecord();
                break;
            case "startRecord":
                startRecording();
                break;
            case "stopRecord":
                stopRecording();
                break;
            case "playRecord":
                playRecording();
                break;
            case "recordAveragePower":
                getRecordAveragePower();
                break;
            case "stopPlayRecord":
                stopPlayingRecord();
                break;
            case "startMuteListen":
                startMuteListening();
                break;
            case "stopMuteListen":
                stopMuteListening();
                break;
            case "isMuteListen":
                checkMuteListen();
                break;
        }
    }

    /**
     * Always reports success, whether or not a camera was open.
     */
    private void releaseCamera() {
        PlatformSystem.closeCamera();
        setResult(RouteResult.success());
    }

    /**
     * Only positions 1 and 2 are accepted. A missing position (default -1) and 0 are both rejected
     * here, although switchCamera accepts 0. The two trailing arguments are always passed as 0.
     */
    private void openCamera() {
        int direction = getInt("position", -1);

        if (direction != 1 && direction != 2) {
            setResult(RouteResult.paramError());
            return;
        }
        PlatformSystem.openCamera(direction, 0, 0);
        setResult(RouteResult.success());
    }

    /**
     * The int from PlatformSystem is forwarded as is, with no range check.
     */
    private void getCameraPosition() {
        setIntResult(PlatformSystem.getCamarePosition());
    }

    /**
     * Accepts 0, 1 or 2; for example, position 3 or an absent position (-1) gives paramError.
     */
    private void switchCameraTo() {
        int direction = getInt("position", -1);

        if (direction != 0 && direction != 1 && direction != 2) {
            setResult(RouteResult.paramError());
            return;
        }

        PlatformSystem.switchCamera(direction);
        setResult(RouteResult.success());
    }

    private void isCameraOpen() {
        setBoolResult(PlatformSystem.isCameraOpen());
    }

    private void hasCamera() {
        setBoolResult(PlatformSystem.hasCamera());
    }

    private void canSwitchCamera() {
        setBoolResult(PlatformSystem.canSwitchCamera());
    }

    /**
     * Needs no parameters and always reports success.
     */
    private void vibrateDevice() {
        PlatformSystem.vibrate();
        setResult(RouteResult.success());
    }

    /**
     * Start and stop take no input and always report success; isMuteListen returns the current
     * state as a boolean.
     */
    private void startMuteListening() {
        PlatformSystem.startMuteListen();
        setResult(RouteResult.success());
    }

    private void stopMuteListening() {
        PlatformSystem.stopMuteListen();
        setResult(RouteResult.success());
    }

    private void checkMuteListen() {
        setBoolResult(PlatformSystem.isMuteListen());
    }

    private void stopAllSounds() {
        PlatformSystem.stopAllSound();
        setResult(RouteResult.success());
    }

    private void pauseAllSounds() {
        PlatformSystem.pauseAllSound();
        setResult(RouteResult.success());
    }

    private void resumeAllSounds() {
        PlatformSystem.resumeAllSound();
        setResult(RouteResult.success());
    }

    /**
     * isLoop is not validated. The int returned by playSound is forwarded as the result.
     */
    private void playSound() {
        String soundName = getString("soundName");
        boolean isLoop = getBoolean("isLoop");

        if (TextUtils.isEmpty(soundName)) {
            setResult(RouteResult.paramError());
        } else {
            setIntResult(PlatformSystem.playSound(soundName, isLoop));
        }
    }

    /**
     * -1 is the missing-id marker. Any other value, including other negatives such as -2, passes
     * through to stopSound. Pause and resume below follow the same rule.
     */
    private void stopSoundById() {
        int soundId = getInt("soundId", -1);
        if (soundId == -1) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.stopSound(soundId);
            setResult(RouteResult.success());
        }
    }

    private void pauseSoundById() {
        int soundId = getInt("soundId", -1);
        if (soundId == -1) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.pauseSound(soundId);
            setResult(RouteResult.success());
        }
    }

    private void resumeSoundById() {
        int soundId = getInt("soundId", -1);
        if (soundId == -1) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.resumeSound(soundId);
            setResult(RouteResult.success());
        }
    }

    private void canRecord() {
        setBoolResult(PlatformSystem.canRecord());
    }

    /**
     * Each value is rejected only when it equals -1 exactly. Other values, such as volume 2.0 or
     * -0.5, are passed on unclamped. The id goes out as a string, for example soundId 7 becomes
     * "7", and the volume is narrowed to float.
     */
    private void changeVolume() {
        int soundId = getInt("soundId", -1);
        double volume = getDouble("volume", -1);

        if (soundId == -1 || volume == -1) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.changeAudioVolume(soundId + "", (float) volume);
            setResult(RouteResult.success());
        }
    }

    /**
     * The duration comes back as a double from soundDuration and is set unchanged.
     */
    private void getSoundDuration() {
        String soundName = getString("soundName");
        if (TextUtils.isEmpty(soundName)) {
            setResult(RouteResult.paramError());
        } else {
            setDoubleResult(PlatformSystem.soundDuration(soundName));
        }
    }

    private void stopRecording() {
        PlatformSystem.stopRecord();
        setResult(RouteResult.success());
    }

    /**
     * path and the three numeric limits are all required, each using -1 as its missing marker. The
     * limits are narrowed to float, and the second and third startRecord arguments are fixed at 0.
     */
    private void startRecording() {
        String output = getString("path");
        double maxLength = getDouble("maxLength", -1);
        double maxRecordVolume = getDouble("maxRecordVolume", -1);
        double lowRecordVolume = getDouble("lowRecordVolume", -1);

        if (TextUtils.isEmpty(output) || maxLength == -1 || maxRecordVolume == -1 || lowRecordVolume == -1) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.startRecord(output, 0, 0, (float) maxLength, (float) maxRecordVolume, (float) lowRecordVolume);
            setResult(RouteResult.success());
        }
    }

    private void playRecording() {
        String path = getString("path");
        if (TextUtils.isEmpty(path)) {
            setResult(RouteResult.paramError());
        } else {
            PlatformSystem.playRecord(path);
            setResult(RouteResult.success());
        }
    }

    /**
     * Takes no parameters; the double from recordAveragePower is set unchanged.
     */
    private void getRecordAveragePower() {
        setDoubleResult(PlatformSystem.recordAveragePower());
    }

    private void stopPlayingRecord() {
        PlatformSystem.stopPlayRecord();
        setResult(RouteResult.success());
    }

}
