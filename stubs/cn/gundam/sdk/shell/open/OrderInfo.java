/* Stand-in for the UC/Ali game SDK (cn.uc.gamesdk / cn.gundam.sdk), which is not available: only the members the app calls. */
package cn.gundam.sdk.shell.open;

/** An order created by the SDK's pay screen. */
public class OrderInfo {
    public String orderId;
    public float orderAmount;
}
