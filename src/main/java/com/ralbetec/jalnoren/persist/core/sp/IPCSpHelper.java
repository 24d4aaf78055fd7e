/*
 * Shared constants and URI helpers for the cross-process store: key names, value-type tags and the
 * allowed action strings. The content authority is built from the package name. Result URIs carry
 * a string in the result query parameter, which getCommonResultParameter reads back.
 */
package com.ralbetec.jalnoren.persist.core.sp;

import android.net.Uri;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

class IPCSpHelper {
    public static final String KEY_ACTION = "KEY_ACTION";
    public static final String KEY_NAME = "KEY_NAME";
    public static final String KEY_VALUE = "KEY_VALUE";
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_SP_NAME = "KEY_SP_NAME";
    public static final String KEY_SAVE_USE_COMMIT = "KEY_SAVE_USE_COMMIT";
    public static final String IPC_RESULT_KEY = "result";

    public static final String TYPE_INT = "int";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_FLOAT = "float";
    public static final String TYPE_LONG = "long";
    public static final String TYPE_STRING = "string";

    public static final String CONTENT = "content://";

    /**
     * Source-retention check only; at run time the actions are plain strings.
     */
    @StringDef({Action.Action_Clear,
            Action.Action_Get,
            Action.Action_Contains,
            Action.Action_Remove,
            Action.Action_Save
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        String Action_Clear = "clear";
        String Action_Get = "get";
        String Action_Contains = "contains";
        String Action_Remove = "remove";
        String Action_Save = "save";
    }

    public static String getAuthority() {
        return SpHelper.getPackageName() + ".ipcsphelper";
    }

    public static String getContentUri() {
        return CONTENT + getAuthority();
    }


    public static Uri getCommonResultUri(String result) {

        Uri.Builder builder = new Uri.Builder().appendPath(getContentUri());

        // A null result leaves out the query parameter, so getCommonResultParameter later returns
        // null.
        if(result != null) {
            builder.appendQueryParameter(IPC_RESULT_KEY, result);
        }

        return builder.build();
    }

    public static Uri.Builder getCommonResultUriBuilder(String result) {

        Uri.Builder builder = new Uri.Builder().appendPath(getContentUri());

        if(result != null) {
            builder.appendQueryParameter(IPC_RESULT_KEY, result);
        }

        return builder;
    }

    public static String getCommonResultParameter(Uri uri) {
        // A null URI and a missing parameter both yield null.
        if (uri == null) {
            return null;
        }

        return uri.getQueryParameter(IPC_RESULT_KEY);
    }
}
