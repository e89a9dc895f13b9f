/* Stand-in for the Zego Express voice SDK (im.zego.zegoexpress), which is not available: it joins no real room; only the members the app calls. */
package im.zego.zegoexpress.constants;

public enum ZegoUpdateType {
    ADD, DELETE
}
