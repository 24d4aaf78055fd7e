/*
 * A two-line row for the permission confirmation page: a 15sp name over a 12sp description. The
 * views are built in code rather than inflated, and setText picks both strings from a fixed table,
 * so a row can be made for any permission without layout files. Each setText call replaces both
 * texts, so a reused row shows only its latest permission.
 */
package com.ralbetec.jalnoren.agreement.core.view;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.agreement.core.common.PermissionCollector;

/**
 * 权限确认页的一行：把 manifest 中的权限名转成可读的名称和用途
 */
public class AgreementPermissionItemView extends LinearLayout {
    private final TextView nameTv;
    private final TextView desTv;

    public AgreementPermissionItemView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here. attrs goes only to LinearLayout, so XML attributes do not set
     * the texts.
     */
    public AgreementPermissionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameTv = new TextView(context);
        nameTv.setTextColor(Color.parseColor("#FF333333"));
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        desTv = new TextView(context);
        desTv.setTextColor(Color.parseColor("#FF888888"));
        desTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(nameTv);
        addView(desTv);
    }

    /**
     * @param permission manifest 中的权限名，如 android.permission.CAMERA；未知的权限显示其原名
     */
    public void setText(String permission) {
        String name;
        String des;
        // A switch on a String throws NullPointerException for null, so callers must pass a
        // permission name.
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                name = "设备信息";
                des = "用于识别设备，保障账号与服务安全";
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                name = "位置信息";
                des = "用于提供与所在地区相关的内容";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            // The write and read storage permissions share one row text.
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                name = "存储空间";
                des = "用于保存和读取游戏资源与图片";
                break;
            // A case label must be a compile-time constant, so
            // PermissionCollector.INSTALLED_APPS_PERMISSION has to be one.
            case PermissionCollector.INSTALLED_APPS_PERMISSION:
                name = "应用列表";
                des = "用于判断已安装的应用";
                break;
            case Manifest.permission.RECORD_AUDIO:
                name = "麦克风";
                des = "用于录音和语音互动";
                break;
            case Manifest.permission.CAMERA:
                name = "相机";
                des = "用于拍照和扫码";
                break;
            default:
                name = permission;
                // For example, "android.permission.BLUETOOTH" shows that raw name over a blank
                // second line.
                des = "";
                break;
        }
        nameTv.setText(name);
        desTv.setText(des);
    }
}
