/* Stand-in for the UC/Ali game SDK (cn.uc.gamesdk / cn.gundam.sdk), which is not available: only the members the app calls. */
package cn.gundam.sdk.shell.exception;

/** Thrown when a call is made before initSdk. */
public class AliNotInitException extends Exception {
    public AliNotInitException(String message) { super(message); }
}
