/* Stand-in for the UC/Ali game SDK (cn.uc.gamesdk / cn.gundam.sdk), which is not available: only the members the app calls. */
package cn.gundam.sdk.shell.open;

public enum UCLogLevel {
    DEBUG, WARN, ERROR
}
