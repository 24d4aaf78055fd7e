/*
 * A plain data holder: every scalar field is a String whose setter stores it and whose getter
 * returns it unchanged. Even values that look like counts, flags or times stay text, so callers
 * parse them themselves. Fields start null, and nothing here validates them or gives defaults. The
 * material list is the one typed, nested value, and it has only a getter.
 */
package com.jalnoren.bean;
import java.util.List;

/**
 * One own ad (self-promotion or media) as the own-ad JSON describes it.
 */
public class ADMediaBean {
    private String adType;
    private String showMark;
    private String mediaType;
    private String ident;
    /**
     * Kept as unparsed text; no time format is imposed here.
     */
    private String updateTime;
    /**
     * Text, not a number; compare or parse it where it is used.
     */
    private String showNum;
    /**
     * Paths are kept as given; nothing here checks that a file or folder exists.
     */
    private String folderPath;
    private String localImagePath;
    private String appKey;
    private String appName;
    private String pushId;
    private String openType;
    /**
     * Flag-like fields are stored as text, so "1", "true" or null all pass through unchanged and
     * the reader decides what they mean.
     */
    private String isParentVerify;
    private String appLink;
    private String adID;
    private String isSystemBrowser;
    private String webIsLandscape;
    private String webIsShareEntrance;
    private String isDirectDownload;
    private String oid;
    private String mediaAge;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getShowMark() {
        return showMark;
    }

    public void setShowMark(String showMark) {
        this.showMark = showMark;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getIsParentVerify() {
        return isParentVerify;
    }

    public void setIsParentVerify(String isParentVerify) {
        this.isParentVerify = isParentVerify;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public String getIsSystemBrowser() {
        return isSystemBrowser;
    }

    public void setIsSystemBrowser(String isSystemBrowser) {
        this.isSystemBrowser = isSystemBrowser;
    }

    public String getWebIsLandscape() {
        return webIsLandscape;
    }

    public void setWebIsLandscape(String webIsLandscape) {
        this.webIsLandscape = webIsLandscape;
    }

    public String getWebIsShareEntrance() {
        return webIsShareEntrance;
    }

    public void setWebIsShareEntrance(String webIsShareEntrance) {
        this.webIsShareEntrance = webIsShareEntrance;
    }

    public String getIsDirectDownload() {
        return isDirectDownload;
    }

    public void setIsDirectDownload(String isDirectDownload) {
        this.isDirectDownload = isDirectDownload;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getMediaAge() {
        return mediaAge;
    }

    public void setMediaAge(String mediaAge) {
        this.mediaAge = mediaAge;
    }

    /**
     * Only a getter exists; the field stays null until something assigns it.
     */
    private List<MaterialBean> mvMaterialList;

    /**
     * Returns the stored list itself, so changes made through it change the bean.
     */
    public List<MaterialBean> getMvMaterialList() {
        return mvMaterialList;
    }
}
