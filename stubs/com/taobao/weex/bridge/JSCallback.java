/*
 * Stand-in for com.taobao.weex.bridge.JSCallback (the uni-app/Weex host, not served): the answer
 * handed back to the page's script.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
