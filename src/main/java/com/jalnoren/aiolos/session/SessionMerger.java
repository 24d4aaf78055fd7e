/*
 * Collapses activity records that share a session ID into one record per ID, returned keyed by
 * that ID. The first record for a session is copied into a new bean, so the input beans are not
 * changed. Later records with that ID add their seconds and replace totalSeconds.
 */
package com.jalnoren.aiolos.session;

import com.jalnoren.aiolos.pojo.UserActiveBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同一个session时长会上传，需要合并重复session的时长次数
 */
public class SessionMerger {

    public static Map<String, UserActiveBean> mergeSessions(List<UserActiveBean> beanList) {
        Map<String, UserActiveBean> localBeanMap = new HashMap<>();
        for (UserActiveBean bean : beanList) {
            UserActiveBean localBean;
            if (localBeanMap.containsKey(bean.getSessionID())) {
                localBean = localBeanMap.get(bean.getSessionID());
                if (localBean == null) continue;
                long localSeconds = localBean.getSeconds();
                // Example: A(seconds 10, total 10) then A(5, 15) gives seconds 15 and total 15.
                // The update flag and create date stay from the first record.
                localBean.setTotalSeconds(bean.getTotalSeconds());
                long newSeconds = localSeconds + bean.getSeconds();
                localBean.setSeconds(newSeconds);
            } else {
                localBean = new UserActiveBean();
                localBean.setIsUpdate(bean.getIsUpdate());
                localBean.setCreateDate(bean.getCreateDate());
                localBean.setSeconds(bean.getSeconds());
                localBean.setTotalSeconds(bean.getTotalSeconds());
                localBean.setSessionID(bean.getSessionID());
            }
            localBeanMap.put(bean.getSessionID(), localBean);
        }
        return localBeanMap;
    }
}
