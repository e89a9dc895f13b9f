package com.talvavia.policy.a11y;

/**
 * One enabled accessibility service as reported by the security check.
 */
public class A11yServiceInfo {
    public int gameType;
    public String a11yId;
    public String a11yLabel;
    public String a11yDesc;
    /** Packages the service listens to, comma separated ("" means all). */
    public String a11yPkgNames;
    public int a11yCapabilities;
    public int a11yFlags;
    public int a11yEventTypes;
}
