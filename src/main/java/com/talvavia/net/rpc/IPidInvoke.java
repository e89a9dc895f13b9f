package com.talvavia.net.rpc;

import com.talvavia.net.exception.NetException;

/**
 * Answer handler of one request sent with a pid.
 */
public interface IPidInvoke {
    void onSuccess(Object object);

    void onFail(NetException e);
}
