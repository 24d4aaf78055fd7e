/*
 * Stores the rest switch in preferences and decides sleep time from RestTimeHelper's night-rest
 * switch and its "HH:mm" sleep and wake times, compared as minutes of the day.
 */
package com.jalnoren.plugin.rest;

import android.content.Context;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.ITimer;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.baseservice.rest.RestTimeHelper;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.util.Calendar;

/**
 * The rest-time plug-in: the rest switch (on unless turned off) and, with the night-rest switch
 * that RestTimeHelper keeps, whether it is sleep time now (between its sleep and wake-up times,
 * across midnight when sleep comes later in the day than waking).
 */
public class PluginTimer extends BaseAppModule<ITimer> implements ITimer {
    private static final String KEY_REST_SWITCH = "REST_SWITCH";

    public PluginTimer(Context context) {
        super(context);
    }

    @Override
    protected ITimer getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.Timer;
    }

    @Override
    public void setEnableNightRest(boolean enable) {
        // TimerPao keeps the switch in RestTimeHelper, where the game reads it too.
    }

    @Override
    public void setRestSwitch(boolean enable) {
        SpUtil.putBoolean(KEY_REST_SWITCH, enable);
    }

    @Override
    public boolean isSleepTime() {
        RestTimeHelper helper = RestTimeHelper.INSTANCE;
        // Both switches must be on; the rest switch defaults to on when it was never stored.
        if (!SpUtil.getBoolean(KEY_REST_SWITCH, true) || !helper.getNightRestSwitch()) {
            return false;
        }
        int sleep = minutes(helper.getSleepTime());
        int wake = minutes(helper.getWakeUpTime());
        Calendar calendar = Calendar.getInstance();
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // An unreadable time, or equal sleep and wake times, never counts as sleep time.
        if (sleep < 0 || wake < 0 || sleep == wake) {
            return false;
        }
        // The window is within one day when sleep is earlier, e.g. 13:00–15:00. Otherwise it spans
        // midnight: sleep 21:00 (1260) and wake 07:00 (420) make 23:30 (1410) and 06:00 (360)
        // sleep time, but not 08:00 (480).
        return sleep < wake ? now >= sleep && now < wake : now >= sleep || now < wake;
    }

    /** Minutes of the day of "HH:mm"; -1 when it is not such a time. */
    private static int minutes(String time) {
        try {
            // Extra parts are ignored, so "07:30:00" gives 450; a null or colon-less input throws
            // and becomes -1.
            String[] parts = time.trim().split(":");
            int hour = Integer.parseInt(parts[0]);
            int minute = Integer.parseInt(parts[1]);
            return hour < 0 || hour > 23 || minute < 0 || minute > 59 ? -1 : hour * 60 + minute;
        } catch (Exception e) {
            return -1;
        }
    }
}
