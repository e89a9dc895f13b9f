/* Stand-in for the HMS GRS service-address kit (com.huawei.hms.framework.network.grs), which is not available: no address is known, so callers keep their default urls; only the members the app calls. */
package com.huawei.hms.framework.network.grs;

public class GrsBaseInfo {
    private String regCountry;
    private String serCountry;

    public void setRegCountry(String regCountry) { this.regCountry = regCountry; }

    public void setSerCountry(String serCountry) { this.serCountry = serCountry; }
}
