/*
 * Holds a URL and header map for web content, and has them signed by the default network instance
 * as soon as it is built.
 */
package com.ralbetec.jalnoren.bbnetwork;

import java.util.Map;

public class WebData {
    private String url;
    private Map<String, String> headers;

    public WebData(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
        // Runs after both fields are assigned so the signer sees them; later setter calls are not
        // signed again.
        NetworkManager.getInstance().initWebData(this);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
