/*
 * Carries one request to open a verification screen and performs it. The nested builder collects
 * settings with defaults, and build passes them to the constructor, which also registers the
 * result callback with the shared VerifyResultDispatcher. launch then runs three gates before
 * starting the screen. Every refusal or exception dispatches RESULT_CANCELED for the request code
 * and returns false. On success the settings travel to the target activity as Intent extras, and
 * the AnalyticListenerImpl singleton is installed as the analytics listener with place as its
 * source.
 */
package com.ralbetec.jalnoren.verify.core;

import android.app.Activity;
import android.content.Intent;

import com.ralbetec.jalnoren.baseservice.module.IVerifyForm;
import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.activity.image.ImageVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.multi.MultiVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.multi.inland.InLandMultiVerifyActivity;
import com.ralbetec.jalnoren.verify.analytics.AnalyticsDispatcher;
import com.ralbetec.jalnoren.verify.config.VerifyState;
import com.ralbetec.jalnoren.verify.imp.AnalyticListenerImpl;
import com.ralbetec.jalnoren.verify.result.VerifyResultDispatcher;
import com.ralbetec.jalnoren.verify.utils.ThreadUtils;
import com.ralbetec.jalnoren.verify.utils.ToastUtils;

/**
 * 验证框的启动类
 */
public class VerifyLauncher {

    public String title;
    public String place;
    public int requestCode;
    public boolean vertical;
    public boolean closeRotate;
    public int titleKind;
    public int verifyType;
    public boolean google;
    public String extra;
    public boolean requestVoice;
    public boolean forceShow;
    public Activity activity;

    /**
     * Only stores values; nothing is checked until launch, so a null activity is accepted here.
     */
    public VerifyLauncher(Activity activity,String title,String place,int titleKind,int verifyType, int requestCode, boolean google, boolean vertical, boolean closeRotate, boolean forceShow, boolean requestVoice, String extra, IVerifyForm.OnVerifyResult result) {
        this.title = title;
        this.place = place;
        this.requestCode = requestCode;
        this.vertical = vertical;
        this.closeRotate = closeRotate;
        this.titleKind = titleKind;
        this.verifyType = verifyType;
        this.google = google;
        this.forceShow = forceShow;
        this.requestVoice = requestVoice;
        this.extra = extra;
        this.activity=activity;
        // The callback goes to the process-wide result dispatcher as soon as the launcher is
        // built, before launch decides whether to show anything, so the cancel results sent by
        // launch reach it.
        VerifyResultDispatcher.getInstance().setVerifyResultListener(result);
    }

    /**
     * launch passes verifyType as the argument: 1 opens MultiVerifyActivity, 2 opens
     * InLandMultiVerifyActivity, and any other value, such as the builder default 3, opens
     * ImageVerifyActivity.
     */
    private Class getActivityClass(int titleKind) {
        switch (titleKind) {
            case 1:
                return MultiVerifyActivity.class;
            case 2:
                return InLandMultiVerifyActivity.class;
            default:
                return ImageVerifyActivity.class;
        }
    }

    public boolean launch() {
        try {
            if(activity == null) {
                // Without an activity there is nothing to start from, so the caller is answered
                // with a cancel at once.
                VerifyResultDispatcher.getInstance().dispatchActivityResult(requestCode,Activity.RESULT_CANCELED,null);
                return false;
            }

            // 防止短时间内重复调用
            if (!VerifyState.getInstance().isIntervalElapsed()) {
                // Calls that arrive before VerifyState's interval has elapsed are refused the same
                // way, without a toast.
                VerifyResultDispatcher.getInstance().dispatchActivityResult(requestCode,Activity.RESULT_CANCELED,null);
                return false;
            }
            
            // forceShow skips only the blocked check; the null-activity and interval checks above
            // still apply.
            if (!forceShow && VerifyState.getInstance().isBlocked()) {
                VerifyResultDispatcher.getInstance().dispatchActivityResult(requestCode,Activity.RESULT_CANCELED,null);
                // The toast uses the application context and comes after the cancel has been
                // dispatched.
                ToastUtils.show(activity.getApplicationContext(), R.string.verify_google_check_error_2_much);
                return false;
            }

            AnalyticListenerImpl listener = AnalyticListenerImpl.getInstance();
            // Installed only on a launch that passes the checks above, so AnalyticsDispatcher
            // forwards nothing before the first such launch.
            AnalyticsDispatcher.getInstance().setListener(listener);
            final Intent intent = new Intent(activity, getActivityClass(verifyType));
            intent.putExtra("TITLE", title);
            intent.putExtra("PLACE", place);
            intent.putExtra("IS_VERTICAL", vertical);
            intent.putExtra("CLOSE_ROTATE", closeRotate);
            intent.putExtra("REQUEST_CODE", requestCode);
            intent.putExtra("IS_GOOGLE", google);
            intent.putExtra("FORCE_SHOW", forceShow);
            // FORM_KIND is the string "1" when requestCode is 0 and "0" for any other code.
            intent.putExtra("FORM_KIND", requestCode == 0 ? "1" : "0");
            intent.putExtra("TITLE_KIND", titleKind);
            intent.putExtra("VERIFY_TYPE", verifyType);
            intent.putExtra("REQUEST_VOICE", requestVoice);
            intent.putExtra("REQUEST_EXTRA", extra);
            // The singleton listener keeps only the latest place, so any later event is tagged
            // with this place, whichever launch it came from.
            listener.setSource(place);
            // The activity start runs inside a Runnable handed to ThreadUtils.post, so true means
            // the start was handed over.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    activity.startActivityForResult(intent, requestCode);
                }
            });
            return true;
        } catch (Exception e) {
            // Any exception while checking or building the intent is answered with a cancel, so
            // the caller still gets a result.
            VerifyResultDispatcher.getInstance().dispatchActivityResult(requestCode,Activity.RESULT_CANCELED,null);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fluent builder: each setter returns this, and unset fields keep the defaults below when
     * build is called.
     */
    public static class VerifyLauncherBuilder {
        public Activity activity;
        public String title;
        /**
         * Defaults are titleKind 0, verifyType 3 (which opens ImageVerifyActivity), closeRotate
         * true and requestVoice true; the other fields start at null, 0 or false.
         */
        public int titleKind = 0;
        public int verifyType = 3;
        public boolean vertical = false;
        public String place;
        public boolean closeRotate = true;
        public int requestCode;
        public boolean google;
        public String extra;
        public boolean requestVoice = true;
        public boolean forceShow = false;
        public IVerifyForm.OnVerifyResult result ;

        public VerifyLauncherBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public VerifyLauncherBuilder setResult(IVerifyForm.OnVerifyResult result) {
            this.result = result;
            return this;
        }

        public VerifyLauncherBuilder setExtra(String extra){
            this.extra = extra;
            return this;
        }

        public VerifyLauncherBuilder setCloseRotate(boolean closeRotate){
            this.closeRotate=closeRotate;
            return this;
        }

        /**
         * Each call makes a new launcher and registers the current result callback again.
         */
        public VerifyLauncher build() {
            return new VerifyLauncher(activity, title, place, titleKind, verifyType, requestCode, google, vertical, closeRotate, forceShow,requestVoice, extra, result);
        }

        public VerifyLauncherBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public VerifyLauncherBuilder setPlace(String place) {
            this.place = place;
            return this;
        }
        
        public VerifyLauncherBuilder setVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        public VerifyLauncherBuilder setTitleKind(int titleKind) {
            this.titleKind = titleKind;
            return this;
        }

        public VerifyLauncherBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public VerifyLauncherBuilder setVerifyType(int verifyType) {
            this.verifyType = verifyType;
            return this;
        }
        
        public VerifyLauncherBuilder setForceShow(boolean forceShow) {
            this.forceShow = forceShow;
            return this;
        }

        public VerifyLauncherBuilder setGoogle(boolean google) {
            this.google = google;
            return this;
        }

        public VerifyLauncherBuilder setRequestVoice(boolean requestVoice) {
            this.requestVoice = requestVoice;
            return this;
        }
    }
}
