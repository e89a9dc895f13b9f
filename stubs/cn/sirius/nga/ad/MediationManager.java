/* Stand-in for the Ali NGA ad SDK (cn.sirius.nga), which is not available: it has no ad; only the members the app calls. */
package cn.sirius.nga.ad;

/** State of a loaded ad; the stand-in never loads one. */
public class MediationManager {
    public boolean isReady() { return false; }

    public void destroy() { }
}
