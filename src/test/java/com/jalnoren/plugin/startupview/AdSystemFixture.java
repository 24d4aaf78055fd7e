/*
 * Serves tests a "BBAdSystem" module: getADData answers slot "1" with the JSON given to serve,
 * every other slot gets an empty string, and the remaining module methods do nothing or return
 * false or "". serve builds a new fixture on the application context and keeps no reference to it,
 * so whatever makes it reachable happens at construction. paidAd builds that JSON for the
 * splash-ad tests, with one material whose image, video and audio file names are fixed.
 */
package com.jalnoren.plugin.startupview;

import android.content.Context;

import com.jalnoren.app.App;
import com.jalnoren.bean.AdDetailBean;
import com.jalnoren.bean.DomesticDataBean;
import com.jalnoren.plugins.interfaces.IBBAdSystem;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.util.List;

/**
 * Tests' "BBAdSystem" plug-in: serves the slot-"1" JSON a test gives it.
 */
public class AdSystemFixture extends BaseAppModule<IBBAdSystem> implements IBBAdSystem {
    /**
     * The answer for slot "1", exactly as passed to serve.
     */
    private final String json;

    private AdSystemFixture(Context context, String json) {
        super(context);
        this.json = json;
    }

    /**
     * Each call builds a new fixture with new JSON; the tests call it before StartupAdManager
     * loads its data.
     */
    public static void serve(String json) {
        new AdSystemFixture(App.get(), json);
    }

    /**
     * A paid ("ad") splash ad of the given material type, open type and parental check.
     */
    public static String paidAd(String materialType, String openType, String parentVerify, String folder) {
        // Example: paidAd("1", "1", "0", "/ads/A1") gives a paid ad of material type "1" whose
        // vertical image is "v.png" in "/ads/A1". The values are pasted in unescaped, so they must
        // hold no quotes or backslashes.
        return "{\"adType\":\"ad\",\"appKey\":\"com.example.game\",\"appName\":\"Game\",\"adID\":\"A1\","
                + "\"openType\":\"" + openType + "\",\"isParentVerify\":\"" + parentVerify + "\",\"folderPath\":\"" + folder + "\","
                + "\"mvMaterialList\":[{\"materialType\":\"" + materialType + "\",\"verticalImage\":\"v.png\",\"horizontalImage\":\"h.png\","
                + "\"video\":\"m.mp4\",\"videoFirstFrame\":\"f.png\",\"audio\":\"a.mp3\"}]}";
    }

    @Override
    protected IBBAdSystem getModuleImpl() {
        // The fixture is its own module implementation.
        return this;
    }

    @Override
    public String getModuleName() {
        return "BBAdSystem";
    }

    @Override
    public String getADData(String slot) {
        // Calling equals on the literal also makes a null slot return "".
        return "1".equals(slot) ? json : "";
    }

    @Override
    public void handleLocalData(String fromAdList) {
    }

    @Override
    public boolean isInWebAdActivity() {
        return false;
    }

    @Override
    public void writeShowTime(String key, String updateTime, String showNum, String mediaType) {
    }

    @Override
    public void requestAdList(String kind) {
    }

    @Override
    public String getDefaultData(String kind) {
        return "";
    }

    @Override
    public void requestParentCenterAd() {
    }

    @Override
    public void onHandleData(DomesticDataBean bean, String fromAdList) {
    }

    @Override
    public void onHandleAlgorithmData(List<AdDetailBean> list) {
    }

    @Override
    public void handleLocalAlgorithmData() {
    }
}
