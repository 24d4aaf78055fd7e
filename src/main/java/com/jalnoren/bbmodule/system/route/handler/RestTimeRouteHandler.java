/*
 * Routes rest-time commands, chosen by request.method, either to TimerPao or to the RestTimeHelper
 * singleton, and answers each one through the base handler's send methods. The two setters read
 * the "enable" boolean, pass it to TimerPao and reply with a success result. The queries reply
 * with a boolean or string read at the moment of the call. The handler holds no state of its own,
 * so repeated queries always reflect the current helper values.
 */
package com.jalnoren.bbmodule.system.route.handler;

import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.pao.TimerPao;
import com.ralbetec.jalnoren.baseservice.rest.RestTimeHelper;

/**
 * Description: 休息时间相关
 */
public class RestTimeRouteHandler extends BaseRouteHandler {

    public RestTimeRouteHandler(String routeName) {
        super(routeName);
    }

    @Override
    public void handleCommand(RouteRequest request) {
        // The base class sees the request before dispatch. The parameter getters used below take
        // no request argument, so they read from what this handler can reach after that call.
        super.handleCommand(request);
        // A method name that matches no case gets no reply from this switch.
        switch (request.method) {
            // 设置是否开启休息时间
            // 参数：enable(boolean) 是否可用
            case "setRestSwitch":
                applyRestSwitch();
                break;
            // 是否是休息时间
            case "isSleepTime":
                reportIsSleepTime();
                break;
            // 获取休息时间
            case "getSleepTime":
                reportSleepTime();
                break;
            // 获取唤醒时间
            case "getWakeTime":
                reportWakeUpTime();
                break;
            // 夜间休息开关
            case "nightRestSwitch":
                reportNightRestSwitch();
                break;
            // 设置夜间休息
            // 参数：enable(boolean) 是否可用
            case "setEnableNightRest":
                applyEnableNightRest();
                break;
        }
    }

    /**
     * 获取夜间休息开关
     */
    private void reportNightRestSwitch() {
        RestTimeHelper helper = RestTimeHelper.INSTANCE;
        // Read from the helper on every call; nothing is kept in the handler.
        this.sendBoolean(helper.getNightRestSwitch());
    }

    /**
     * 设置夜间休息开关
     */
    private void applyEnableNightRest() {
        // Success is sent without reading back the new value, so the reply only confirms that the
        // setter was called.
        TimerPao.setEnableNightRest(getBooleanParam("enable"));
        this.sendResult(RouteResult.success());
    }

    /**
     * 获取唤醒时间
     */
    private void reportWakeUpTime() {
        RestTimeHelper helper = RestTimeHelper.INSTANCE;
        this.sendString(helper.getWakeUpTime());
    }

    /**
     * 设置是否开启休息时间
     */
    private void applyRestSwitch() {
        TimerPao.setRestSwitch(getBooleanParam("enable"));
        this.sendResult(RouteResult.success());
    }

    /**
     * 获取休息时间
     */
    private void reportSleepTime() {
        RestTimeHelper helper = RestTimeHelper.INSTANCE;
        this.sendString(helper.getSleepTime());
    }

    /**
     * 是否是休息时间
     */
    private void reportIsSleepTime() {
        // Unlike the other queries, this one asks TimerPao rather than RestTimeHelper.
        this.sendBoolean(TimerPao.isSleepTime());
    }
}
