/*
 * Body for a device upload: a list of UserActiveBean sessions and one promotion string.
 */
package com.jalnoren.aiolos.pojo;

import java.util.List;

/**
 * 设备初始化/设备报道的请求体
 */
public class UploadBean {
    private List<UserActiveBean> list;
    private String promoteHuawei;

    public void setList(List<UserActiveBean> list) {
        this.list = list;
    }

    public void setPromoteHuawei(String promoteHuawei) {
        this.promoteHuawei = promoteHuawei;
    }
}
