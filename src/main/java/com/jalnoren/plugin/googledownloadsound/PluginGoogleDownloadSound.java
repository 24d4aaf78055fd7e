/*
 * Sound-pack plug-in. Readiness needs both the saved GOOGLE_SOUND_READY flag and the googlesound
 * folder, and gameGetSoundPath and isShowLoadingView both follow from it. showLoadingView shows a
 * non-cancellable dialog on the current activity and starts a zip download through
 * DownloadManagerPao into googlesound.zip, to be unpacked into googlesound. The progress bar is
 * updated through a main-thread handler. Only onCompleted sets the flag; pause and failure just
 * close the dialog, so the next showLoadingView tries again.
 */
package com.jalnoren.plugin.googledownloadsound;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.app.R;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.plugins.interfaces.IGoogleDownloadSound;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.io.File;

/**
 * The downloadable sound pack: a zip on the file host ("files/sound_pack.zip" of the common
 * domain) unpacked into the app's "googlesound" folder. Until it is there the loading view is to
 * show; showing it downloads the pack and shows the progress until it is done.
 */
public class PluginGoogleDownloadSound extends BaseAppModule<IGoogleDownloadSound> implements IGoogleDownloadSound {
    private static final String KEY_READY = "GOOGLE_SOUND_READY";
    /**
     * The listener's UI changes are posted here so they run on the main thread, whatever thread
     * calls back.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog loadingView;

    public PluginGoogleDownloadSound(Context context) {
        super(context);
    }

    @Override
    protected IGoogleDownloadSound getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.GoogleDownloadSound;
    }

    private File soundDir() {
        return new File(App.get().getFilesDir(), "googlesound");
    }

    private boolean isReady() {
        // Both conditions are checked, because the flag alone would still pass after the folder
        // had been removed.
        return SpUtil.getBoolean(KEY_READY, false) && soundDir().isDirectory();
    }

    @Override
    public String gameGetSoundPath() {
        // The trailing separator lets the game append a file name directly. When the pack is not
        // ready the result is an empty string.
        return isReady() ? soundDir().getPath() + File.separator : "";
    }

    @Override
    public boolean isShowLoadingView() {
        return !isReady();
    }

    @Override
    public void showLoadingView() {
        Activity activity = App.get().getCurAct();
        // This prevents a second dialog, and with it a second download, while one is already
        // showing.
        if (activity == null || isReady() || (loadingView != null && loadingView.isShowing())) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.google_sound_loading);
        dialog.setCancelable(false);
        final ProgressBar progress = dialog.findViewById(R.id.google_sound_progress);
        final TextView text = dialog.findViewById(R.id.google_sound_text);
        text.setText(activity.getString(R.string.google_sound_loading, 0));
        dialog.show();
        loadingView = dialog;
        // The zip is files/googlesound.zip, next to the target folder, and is deleted once the
        // download completes.
        String zip = soundDir().getPath() + ".zip";
        DownloadManagerPao.startDownloadZip(BBNetWorkHelper.getCommonUrl("files/sound_pack.zip"), "sound", zip, null,
                soundDir().getPath(), true, true, new DownloadListener() {
                    @Override
                    public void onStart(BaseDownloadInfo info) {
                    }

                    @Override
                    public void onDownloading(BaseDownloadInfo info) {
                        // The percent is read on the calling thread and captured, so the posted
                        // update shows the value from that moment.
                        final int percent = info.getProgress();
                        handler.post(() -> {
                            progress.setProgress(percent);
                            text.setText(text.getContext().getString(R.string.google_sound_loading, percent));
                        });
                    }

                    @Override
                    public void onCompleted(BaseDownloadInfo info) {
                        // The flag is the only record of readiness. Deleting the zip afterwards
                        // frees space and does not affect isReady.
                        SpUtil.putBoolean(KEY_READY, true);
                        new File(info.filePath).delete();
                        handler.post(dialog::dismiss);
                    }

                    @Override
                    public void onPause(BaseDownloadInfo info) {
                        // Pause and failure leave the flag unset, so isShowLoadingView stays true
                        // and the loading view can be shown again.
                        handler.post(dialog::dismiss);
                    }

                    @Override
                    public void onFailed(BaseDownloadInfo info, int errorType, String errorMsg) {
                        handler.post(dialog::dismiss);
                    }
                });
    }
}
