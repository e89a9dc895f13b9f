/* Stand-in for the MSA device-id SDK (com.bun.miitmdid), which is not available: the device is reported as unsupported; only the members the app calls. */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();
    String getOAID();
    String getVAID();
    String getAAID();
    void shutDown();
}
