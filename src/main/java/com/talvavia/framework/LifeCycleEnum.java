package com.talvavia.framework;

/**
 * Last activity state seen by ActivityLifeCycleManager.
 */
public enum LifeCycleEnum {
    ON_NONE,
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_RESTART,
    ON_DESTROY
}
