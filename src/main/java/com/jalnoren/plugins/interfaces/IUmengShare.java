/*
 * One share call taking the platform, URL, image, title and text as strings.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the Umeng share plug-in offers its facade.
 */
public interface IUmengShare {
    void share(String platform, String url, String image, String title, String text);
}
