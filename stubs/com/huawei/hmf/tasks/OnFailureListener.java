/* Stand-in for the HMS task library (com.huawei.hmf.tasks), which is not available: a small working Task; only the members the app calls. */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
