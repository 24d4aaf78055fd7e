/*
 * Gathers the SDK names declared by every loaded plug-in module into one comma-separated string.
 */
package com.jalnoren.plugin.agreement.common;

import com.jalnoren.base.AppModule;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 隐私协议组件的辅助方法
 */
public class AgreementHelper {

    /**
     * The third-party SDKs the loaded plug-ins carry, comma-separated (fills {$app_plugin$} and
     * appPlugin= of the privacy pages); "" when none.
     */
    public static String getPlugins() {
        // The LinkedHashSet drops names that several modules declare and keeps first-seen order.
        // For example, modules with {A, B} and {B, C} give "A,B,C".
        Set<String> sdks = new LinkedHashSet<>();
        for (BaseAppModule<?> module : AppModuleManager.get().list()) {
            if (module instanceof AppModule) {
                sdks.addAll(((AppModule<?>) module).getSdkVersions().keySet());
            }
        }
        return String.join(",", sdks);
    }
}
