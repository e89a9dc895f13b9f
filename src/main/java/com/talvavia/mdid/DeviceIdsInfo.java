/*
 * Plain holder for the result of a device identifier lookup: a support flag and three identifier
 * strings that stay null until a caller fills them.
 */
package com.talvavia.mdid;

public class DeviceIdsInfo {
    public boolean isSupport;   // 是否支持
    public String OAID;
    public String VAID;
    public String AAID;

    public DeviceIdsInfo(boolean support){
        isSupport = support;
    }
    @Override
    public String toString() {
        // Each field goes on its own line, and a null identifier prints as the text null inside
        // the quotes.
        return "\n" + "DeviceIdsInfo{" +
                "\n" + "isSupport=" + isSupport +
                ", \n" + "OAID='" + OAID + '\'' +
                ", \n" + "VAID='" + VAID + '\'' +
                ", \n" + "AAID='" + AAID + '\'' +
                '}';
    }
}
