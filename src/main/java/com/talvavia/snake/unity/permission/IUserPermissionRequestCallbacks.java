package com.talvavia.snake.unity.permission;

/**
 * Result of a permission request made through {@link UserPermissions}; called once per requested
 * permission.
 */
public interface IUserPermissionRequestCallbacks {
    void onPermissionGranted();

    void onPermissionDenied();

    void onPermissionDeniedAndDontAskAgain();
}
