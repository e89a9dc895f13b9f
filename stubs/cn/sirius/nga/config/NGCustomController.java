/* Stand-in for the Ali NGA ad SDK (cn.sirius.nga), which is not available: it has no ad; only the members the app calls. */
package cn.sirius.nga.config;

/** Which device data the SDK may read. */
public abstract class NGCustomController {
    public boolean alist() { return true; }
    public boolean isCanUseWifiState() { return true; }
    public boolean isCanUseAndroidId() { return true; }
    public boolean isCanUseOaid() { return true; }
    public boolean isCanUseLocation() { return true; }
    public boolean isCanUsePhoneState() { return true; }
}
