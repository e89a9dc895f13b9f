/* Stand-in for the MSA device-id SDK (com.bun.miitmdid), which is not available: the device is reported as unsupported; only the members the app calls. */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
