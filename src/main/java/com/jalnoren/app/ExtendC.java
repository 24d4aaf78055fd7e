/*
 * String constants naming further entries of the switch store.
 */
package com.jalnoren.app;

/**
 * Extra keys of the switch store.
 */
public class ExtendC {
    public static class ExtendMediaSwitchStr {
        public static final String ACCOMPANY_STATE = "accompany_state";
        public static final String ACTIVITY_INSPIRE_STATE = "activity_inspire_state";
    }
}
