/*
 * One method that takes a config entry and two listeners. The load result goes to one listener and
 * the ad's later events go to the other.
 */
package com.jalnoren.ad;

import com.jalnoren.bean.AdConfigItemBean;

/**
 * A third-party ad network's request: loads the ad of one config and reports the result to the
 * request listener and the ad's events to the ad listener.
 */
public interface BBADRequest {
    void onAdRequest(AdConfigItemBean bean, BBADRequestListener requestListener, BBADListener adListener);
}
