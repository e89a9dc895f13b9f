/* Stand-in for the UC/Ali game SDK (cn.uc.gamesdk / cn.gundam.sdk), which is not available: only the members the app calls. */
package cn.gundam.sdk.shell.even;

/** Base of the objects registered for SDK events; handlers are its @Subscribe methods. */
public abstract class SDKEventReceiver {
}
