/*
 * Acts as the BaseService app module. It passes application, home page, permission and foreground
 * or background events on to manager singletons and returns itself as the module implementation.
 * onApplicationCreate registers it as an engine listener and sets the default SDK state.
 * onHomePageCreate and onHomePageDestroy work as a pair: the first registers a connectivity
 * receiver and starts a background task, and the second unregisters the receiver and cancels the
 * task. After SDK init in the main process, it adds debug radio controls that switch network
 * domain environments, for all domains or for one domain, through BBNetWorkHelper.
 */
package com.jalnoren.plugin.baseservice;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.managers.AnalyticsManager;
import com.jalnoren.managers.AppRunTimeManager;
import com.jalnoren.managers.BaseServiceManager;
import com.jalnoren.managers.LocationPermissionManager;
import com.jalnoren.managers.MainViewActivatingManager;
import com.jalnoren.managers.PushManager;
import com.jalnoren.managers.RequestPermissionManager;
import com.jalnoren.managers.SaveImageToAlbumManager;
import com.jalnoren.managers.SchemeManager;
import com.jalnoren.managers.ThreadManager;
import com.jalnoren.managers.UmengManager;
import com.jalnoren.managers.threadmanager.TaskDisposable;
import com.jalnoren.receiver.NetReceiver;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.downloadutils.InstallUtil;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.baseservice.engine.EngineListener;
import com.ralbetec.jalnoren.baseservice.impl.EngineManager;
import com.ralbetec.jalnoren.baseservice.net.BBDomain;
import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;
import com.ralbetec.jalnoren.ds.base.DebugSystemManager;
import com.ralbetec.jalnoren.ds.base.controller.ControllerRadioButton;
import com.ralbetec.jalnoren.utils.ToastUtil;

import java.util.LinkedHashMap;
import java.util.List;

import jonathanfinerty.once.Once;

public class PluginBaseService extends BaseAppModule implements EngineListener {

    /**
     * Once key for the one-time sdcard-permission event; initHomePage marks it done right after
     * the event is recorded.
     */
    private final static String SDCARD_STATE_ONCE_KEY = "ONCE_UPLOAD_SDCARD_STATE";
    /**
     * Registered in onHomePageCreate; set back to null when onHomePageDestroy unregisters it.
     */
    private NetReceiver netReceiver;
    /**
     * Handle to the background task started in onHomePageCreate, kept so onHomePageDestroy can
     * cancel it.
     */
    private TaskDisposable taskDisposable;

    public PluginBaseService(Context context) {
        super(context);
    }

    @Override
    protected Object getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.BaseService;
    }

    @Override
    public String desc() {
        return "BaseService组件";
    }

    @Override
    public void goBackToHomePage() {
        SchemeManager.get().onWelcomeScene();
    }

    @Override
    public void initHomePage() {
        // 记录外存存储权限
        if (!Once.beenDone(0, SDCARD_STATE_ONCE_KEY)) {
            String sdcardState = "无公共目录权限";
            if (App.writeSDCard) {
                sdcardState = "有公共目录权限";
            }
            AiolosAnalytics.get().recordEvent("CB720D3E5_E52A_D297_925D_5A8B0FB9D9D0", sdcardState);
            Once.markDone(SDCARD_STATE_ONCE_KEY);
        }
        AnalyticsManager.intoWelcomeScenes();
        LocationPermissionManager.INSTANCE.check();
    }

    @Override
    public void initSDK() {
        super.initSDK();
        UmengManager.get().sendInfo();
        InstallUtil.get().init();
    }

    @Override
    public void onAppBackground() {
        super.onAppBackground();
        AppRunTimeManager.get().onBackground();
    }

    @Override
    public void onAppForeground() {
        super.onAppForeground();
        // The game platform is told it came back from the background before the runtime manager
        // records the switch to the foreground.
        BaseServiceManager.get().callGamePlatformBackFromBackground();
        AppRunTimeManager.get().onForeground();
    }

    @Override
    public void onApplicationCreate() {
        // Registers this module with the engine before anything else runs at application creation.
        EngineManager.addListener(this);
        BBLogUtil.d("PluginBaseService onApplicationCreate");
        // 设置默认的SDK初始状态
        BaseServiceManager.get().setDefaultState();
        AnalyticsManager.startLaunch();
    }

    @Override
    public void onExit() {
        super.onExit();
        AppRunTimeManager.get().onExit();
    }

    @Override
    public void onHomePageCreate() {
        super.onHomePageCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Any earlier receiver is unregistered first, so repeated home page creation never leaves
        // two receivers registered at once.
        if (netReceiver != null) {
            App.get().unregisterReceiver(netReceiver);
        }
        netReceiver = new NetReceiver();
        App.get().registerReceiver(netReceiver, filter);
        // PushManager.getInstance runs on a ThreadManager task rather than the calling thread.
        taskDisposable = ThreadManager.getInstance().run(new Runnable() {
            @Override
            public void run() {
                PushManager.getInstance();
            }
        });
        AppRunTimeManager.get().onCreate();
    }

    @Override
    public void onHomePageDestroy() {
        super.onHomePageDestroy();
        // Cleared after unregistering, so a second destroy does not unregister the same receiver
        // again.
        if (netReceiver != null) {
            App.get().unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        if (taskDisposable != null) {
            taskDisposable.cancel();
        }
    }

    @Override
    public void onHomePageResume() {
        super.onHomePageResume();
        MainViewActivatingManager.onGameResume();
        LocationPermissionManager.INSTANCE.launch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same permission result goes to both the general permission manager and the
        // save-to-album manager.
        RequestPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SaveImageToAlbumManager.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void afterSDKInit() {
        super.afterSDKInit();
        // Debug controllers are added only in the main process, and any exception they throw is
        // caught so afterSDKInit still finishes.
        if (BBHelper.isMainProcess()) {
            try {
                addDebugControllers();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void intoGame() {
    }

    /**
     * 增加debug工具的控制器
     */
    private void addDebugControllers() {
        //统一域名控制开关
        DebugSystemManager.getInstance().addController(new ControllerRadioButton("统一域名控制", "可控制所有域名的环境（当域名单独设置了环境则不受该开关控制）") {
            //当前环境是第几个
            @Override
            public int getCurrentIndex() {
                String domainState = BBNetWorkHelper.getDomainState();
                return domainStateToIndex(domainState);
            }

            //默认环境是第几个（默认环境）
            @Override
            public int getDefaultIndex() {
                // If the UnDefined state matches none of the four keys, domainStateToIndex falls
                // back to 2 (DEBUG) in debug apps and to 0 (RELEASE) otherwise.
                return domainStateToIndex(BBNetWorkHelper.DomainState.UnDefined);
            }

            @Override
            public void onReset() {
                //重置统一域名
                BBNetWorkHelper.resetDomainState();
            }

            @Override
            public LinkedHashMap<String, String> getRadioDatas() {
                // Insertion order sets the radio positions, and these must match
                // domainStateToIndex: RELEASE 0, PRE 1, DEBUG 2, DEV 3; the keys are what onChange
                // receives.
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>() {
                    {
                        put("RELEASE", "正式环境");
                        put("PRE", "预发布环境");
                        put("DEBUG", "测试环境");
                        put("DEV", "开发环境");
                    }
                };
                return map;
            }

            //监听位置改变
            @Override
            public void onChange(int index, String key, String label) {
                // The chosen key is stored as the global domain state, which, as the toast says,
                // takes effect after a restart.
                BBNetWorkHelper.setDomainState(key);
                ToastUtil.showToastShort("域名环境修改成功，重启后生效");
            }
        });


        //每个域名具体的控制
        List<BBDomain> domainList = BBNetWorkHelper.getDomainList();
        if (domainList != null && domainList.size() > 0) {
            for (BBDomain domain : domainList) {
                // One controller per domain, titled with the domain's title and described by its
                // URL.
                DebugSystemManager.getInstance().addController(new ControllerRadioButton(domain.getTitle(), domain.getUrl()) {
                    //当前环境是第几个
                    @Override
                    public int getCurrentIndex() {
                        return domainStateToIndex(domain.getDomainState());
                    }

                    //默认环境是第几个（默认环境）
                    @Override
                    public int getDefaultIndex() {
                        // A domain's default position follows the global state, since it uses that
                        // state until it is given its own.
                        return domainStateToIndex(BBNetWorkHelper.getDomainState());
                    }

                    @Override
                    public void onReset() {
                        //重置该域名，回到统一域名的环境
                        domain.setDomainState("UNDEFINED");
                    }

                    @Override
                    public LinkedHashMap<String, String> getRadioDatas() {
                        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>() {
                            {
                                // Each option's label shows the URL that environment uses for this
                                // domain.
                                put("RELEASE", "正式环境：" + domain.getReleaseUrl());
                                put("PRE", "预发布环境：" + domain.getPreUrl());
                                put("DEBUG", "测试环境：" + domain.getDebugUrl());
                                put("DEV", "开发环境：" + domain.getDevUrl());
                            }
                        };
                        return map;
                    }

                    //监听位置改变
                    @Override
                    public void onChange(int index, String key, String label) {
                        ToastUtil.showToastShort("域名环境修改成功，重启后生效");
                        domain.setDomainState(key);
                    }
                });
            }
        }
    }

    //域名环境对应的位置
    private int domainStateToIndex(String domainState) {
        // Starts at 0 (RELEASE), which any unmatched state keeps in non-debug apps.
        int index = 0;
        if (TextUtils.equals(domainState, "RELEASE")) {
            index = 0;
        } else if (TextUtils.equals(domainState, "PRE")) {
            index = 1;
        } else if (TextUtils.equals(domainState, "DEBUG")) {
            index = 2;
        } else if (TextUtils.equals(domainState, "DEV")) {
            index = 3;
        } else {
            //统一域名开关未选择则需要判断当前环境
            if (BBHelper.isDebugApp()) {
                index = 2;
            }
        }
        return index;
    }
}
