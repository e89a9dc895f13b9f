/*
 * Single-method callback that takes a target name, a method name and a text message.
 */
package com.talvavia.shumei;

public interface OnSendUnityMessage {
    void UnitySendMessage(String m_name,String m_method,String m_message);
}
