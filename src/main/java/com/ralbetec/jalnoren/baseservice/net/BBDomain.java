/*
 * A domain stores only its tag, title and four URLs. Its current state is not a field: it is read
 * from and written to BBNetWorkHelper under the tag on each call, so two BBDomain objects with the
 * same tag share one state and are equal. getUrl checks the local-server property first, then the
 * stored state, then the app's debug flag.
 */
package com.ralbetec.jalnoren.baseservice.net;

import android.text.TextUtils;

import com.ralbetec.jalnoren.base.BBHelper;

/**
 * One server domain with a URL per environment (dev, debug, pre, release) and its own environment
 * state, stored by BBNetWorkHelper under its tag. A domain registers itself in
 * BBNetWorkHelper.getDomainList() when built.
 * <p>
 * The JVM system property {@value #LOCAL_SERVER_PROPERTY}, when set, is the base URL of a local
 * server that stands for every domain in every state (tests and the start command point the app
 * at the server replacement this way).
 */
public class BBDomain {
    public static final String LOCAL_SERVER_PROPERTY = "jalnoren.server.url";

    private final String tag;
    private final String title;
    private final String devUrl;
    private final String debugUrl;
    private final String preUrl;
    private final String releaseUrl;

    /**
     * Values are copied once into final fields, so later Builder calls do not change a built
     * domain.
     */
    private BBDomain(Builder builder) {
        tag = builder.tag;
        title = builder.title;
        devUrl = builder.devDomain;
        debugUrl = builder.debugDomain;
        preUrl = builder.preDomain;
        releaseUrl = builder.releaseDomain;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The title, else the tag, else "".
     */
    public String getTitle() {
        // TextUtils.isEmpty treats null and "" alike, so an empty title also falls back to the
        // tag.
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return tag == null ? "" : tag;
    }

    public String getDomainState() {
        return BBNetWorkHelper.getDomainState(tag);
    }

    public void setDomainState(String domainState) {
        BBNetWorkHelper.setDomainState(tag, domainState);
    }

    /**
     * The URL of the current state; UNDEFINED means the debug URL in a debug app and the release
     * URL otherwise.
     */
    public String getUrl() {
        String localServer = System.getProperty(LOCAL_SERVER_PROPERTY);
        // An empty property value is ignored, just like an unset one.
        if (!TextUtils.isEmpty(localServer)) {
            return localServer;
        }
        // Each case returns its URL even when that URL is null; state Pre on a domain built
        // without setPreDomain gives null.
        switch (getDomainState()) {
            case BBNetWorkHelper.DomainState.Dev:
                return devUrl;
            case BBNetWorkHelper.DomainState.Debug:
                return debugUrl;
            case BBNetWorkHelper.DomainState.Pre:
                return preUrl;
            case BBNetWorkHelper.DomainState.Release:
                return releaseUrl;
            default:
                // Any state value not matched above ends here. In a debug app it gives debugUrl,
                // otherwise releaseUrl.
                return BBHelper.isDebugApp() ? debugUrl : releaseUrl;
        }
    }

    public String getDevUrl() {
        return devUrl;
    }

    public String getDebugUrl() {
        return debugUrl;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public String getReleaseUrl() {
        return releaseUrl;
    }

    /**
     * Domains are the same when their tags are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // TextUtils.equals accepts null, so two untagged domains are equal to each other.
        return o instanceof BBDomain && TextUtils.equals(tag, ((BBDomain) o).tag);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: equal tags give equal hashes, and a null tag gives 0.
        return tag == null ? 0 : tag.hashCode();
    }

    public static class Builder {
        private final String tag;
        private String title;
        private String devDomain;
        private String debugDomain;
        private String preDomain;
        private String releaseDomain;

        /**
         * The common domain, without tag: its state is the global one.
         */
        public Builder() {
            this(null);
        }

        public Builder(String tag) {
            this.tag = tag;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDevDomain(String devDomain) {
            this.devDomain = devDomain;
            return this;
        }

        public Builder setDebugDomain(String debugDomain) {
            this.debugDomain = debugDomain;
            return this;
        }

        public Builder setPreDomain(String preDomain) {
            this.preDomain = preDomain;
            return this;
        }

        public Builder setReleaseDomain(String releaseDomain) {
            this.releaseDomain = releaseDomain;
            return this;
        }

        public BBDomain build() {
            BBDomain domain = new BBDomain(this);
            // Every build call registers, so building the same tag twice passes two equal domains
            // to addDomain.
            BBNetWorkHelper.addDomain(domain);
            return domain;
        }
    }
}
