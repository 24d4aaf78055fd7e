/*
 * Holds process-wide persistence wiring. init initializes MMKV with the app context, logs its root
 * directory and registers the shared PersistModule with ModuleManager under TAG. The import flag
 * read by the MMKV stores lives here, and the other methods forward app, package and process
 * queries to BBHelper.
 */
package com.ralbetec.jalnoren.persist.core;

import android.content.Context;

import com.ralbetec.android.base.ModuleExistException;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class PersistHelper{

    /**
     * Read only in BBMMKVImpl's constructor, so set it before a store of a given name is first
     * opened; BBSpManager caches each store after that.
     */
    private static boolean mImportSPToMMKV;

    private static PersistModule persistModule = new PersistModule();

    public static final String TAG = "PersistManager";

    public static void init() {

        try {
            String root = MMKV.initialize(BBHelper.getAppContext());
            LogUtil.initialize().log("mmkv root: " + root);
            // If registration throws ModuleExistException, the message is logged as a warning
            // instead of a stack trace being printed.
            ModuleManager.addModule(TAG,persistModule);
        } catch (ModuleExistException e) {
            LogUtil.printBorder().w("ModuleManager",e.getMessage());
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private static List<String> needImportSpName;

    // by default disable
    public static boolean importSPToMMKV() {
        return mImportSPToMMKV;
    }

    public static void setImportSPToMMKV(boolean mImportSPToMMKV) {
        PersistHelper.mImportSPToMMKV = mImportSPToMMKV;
    }

    public static Context getAppContext(){
        return BBHelper.getAppContext();
    }

    public static String getPackageName(){
        return BBHelper.getPackageName();
    }

    public static String getProcessName(){
        return BBHelper.getProcessName();
    }

    public static boolean isMainProcess(){
        return BBHelper.isMainProcess();
    }

}
