/* Stand-in for the UC/Ali game SDK (cn.uc.gamesdk / cn.gundam.sdk), which is not available: only the members the app calls. */
package cn.gundam.sdk.shell.exception;

/** Thrown when a call needs an activity and gets none. */
public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) { super(message); }
}
