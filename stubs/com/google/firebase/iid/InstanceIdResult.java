package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID's result (see FirebaseInstanceId): the token.
 */
public interface InstanceIdResult {
    /**
     * Only the token is offered; Firebase's result also has getId, which is absent here.
     */
    String getToken();
}
