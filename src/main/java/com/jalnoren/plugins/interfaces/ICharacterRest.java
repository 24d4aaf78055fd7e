/*
 * Declares the two calls CharacterRestPao forwards unchanged, with client info, access token and
 * app id passed as plain strings.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the mascot rest plug-in offers its facade.
 */
public interface ICharacterRest {
    void showRest(int time, boolean forceRest, String clientInfo, String accessToken, String appId);

    void requestConfigImage(String appId, String clientInfo);
}
