/*
 * Exposes the verification screen as a single BBModule whose implementation is itself, reports
 * fixed module metadata, and turns each showVerify overload into one VerifyLauncher run. The
 * shorter overloads fill in defaults and delegate down to the nine-argument form; the Builder
 * overload copies its settings instead, including requestVoice and extra. Both builder paths set
 * closeRotate to false. Each call returns what launch returns, so false means the screen was not
 * started and a cancel result has already been dispatched.
 */
package com.ralbetec.jalnoren.verify.core;

import android.app.Activity;

import com.ralbetec.jalnoren.base.BBModule;
import com.ralbetec.jalnoren.baseservice.impl.VerifyFormManager;
import com.ralbetec.jalnoren.baseservice.module.IVerifyForm;

/**
 * 验证框
 */
public class VerifyFormModule extends BBModule<IVerifyForm> implements IVerifyForm {

    /**
     * Volatile for the double-checked locking in getInstance, so every caller shares one module
     * object.
     */
    public static volatile VerifyFormModule instance=null;
    
    public static VerifyFormModule getInstance() {
        if (instance==null) {
            synchronized (VerifyFormModule.class){
                if (instance==null) {
                    instance=new VerifyFormModule();
                }
            }
        }
        return instance;
    }

    @Override
    public IVerifyForm getModuleImpl() {
        // Returns the same singleton, so the module and its IVerifyForm implementation are one
        // object.
        return getInstance();
    }

    /**
     * 当前模块的名字
     */
    @Override
    public String getModuleName() {
        return "SDK_VerifyFormManager" ;
    }

    /**
     * 当前模块的版本号
     */
    @Override
    public int getVersionCode() {
        return 10101;
    }

    /**
     * 当前模块的中文描述
     */
    @Override
    public String desc() {
        return "验证框";
    }

    /**
     * 返回当前模块的依赖
     */
    @Override
    public String[] listDependencies() {
        // Returns an empty array rather than null, so callers can iterate it without a null check.
        return new String[0];
    }

    /**
     * 返回当前模块的版本名
     */
    @Override
    public String getVersionName() {
        return "1.1.1";
    }

    /**
     * 释放
     */
    @Override
    public void release() {
    }

    /**
     * @param vertical  是否竖屏
     * @param result 结果回调
     */
    @Override
    public boolean showVerify(Activity activity, int titleKind, int verifyType, int requestCode, String place, boolean forceShow, boolean vertical, IVerifyForm.OnVerifyResult result) {
        // Passes an empty extra string and forwards to the nine-argument overload.
        return showVerify(activity,titleKind,verifyType,requestCode,place,forceShow,vertical,"",result);
    }

    @Override
    public boolean showVerify(Activity activity, int titleKind, int verifyType, int requestCode, String place, boolean forceShow, boolean vertical, String extra, IVerifyForm.OnVerifyResult result) {
        // The extra argument is handed to setTitle and setExtra is not called, so the launcher's
        // extra stays null and requestVoice keeps the builder default of true.
        return new VerifyLauncher
                .VerifyLauncherBuilder()
                .setVerifyType(verifyType)
                .setTitle(extra)
                .setActivity(activity)
                .setTitleKind(titleKind)
                .setForceShow(forceShow)
                .setRequestCode(requestCode)
                .setVertical(vertical)
                .setResult(result)
                .setCloseRotate(false)
                .setPlace(place)
                .build().launch();
    }

    @Override
    public boolean showVerify(Activity activity, int titleKind, int verifyType, int requestCode, String place, IVerifyForm.OnVerifyResult result) {
        // Defaults forceShow and vertical to false and uses an empty extra.
        return showVerify(activity,titleKind,verifyType,requestCode,place,false,false,"",result);
    }

    /**
     * @param forceShow 是否强制显示验证框
     */
    @Override
    public boolean showVerify(Activity activity, int titleKind, int verifyType, int requestCode, String place, boolean forceShow) {
        // No result callback is given, so null is handed to the shared result dispatcher when the
        // launcher is built.
        return showVerify(activity,titleKind,verifyType,requestCode,place,forceShow,false,"",null);
    }

    @Override
    public boolean showVerify(Activity activity, int titleKind, int verifyType, int requestCode, String place) {
        // Eight arguments ending in null resolve to the overload that takes vertical and a result
        // callback, which then adds an empty extra; the callback is null.
        return showVerify(activity,titleKind,verifyType,requestCode,place,false,false,null);
    }

    @Override
    public boolean showVerify(Activity activity, VerifyFormManager.Builder builder) {
        // Unlike the other overloads, this path takes extra and requestVoice from the builder, and
        // leaves google at the launcher builder's default of false.
        return new VerifyLauncher
                .VerifyLauncherBuilder()
                .setTitleKind(builder.getTitleKind())
                .setTitle(builder.getTitle())
                .setActivity(activity)
                .setVerifyType(builder.getVerifyType())
                .setRequestCode(builder.getRequestCode())
                .setVertical(builder.isVertical())
                .setResult(builder.getResult())
                .setCloseRotate(false)
                .setExtra(builder.getExtra())
                .setForceShow(builder.isForceShow())
                .setRequestVoice(builder.isRequestVoice())
                .setPlace(builder.getPlace())
                .build().launch();
    }
}
