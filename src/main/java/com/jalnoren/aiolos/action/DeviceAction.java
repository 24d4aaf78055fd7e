/*
 * An implementation receives one UserActiveBean and carries out the device init report.
 */
package com.jalnoren.aiolos.action;

import com.jalnoren.aiolos.pojo.UserActiveBean;

/**
 * 设备初始化报道
 */
public interface DeviceAction {
    void reportDeviceInit(UserActiveBean bean);
}
