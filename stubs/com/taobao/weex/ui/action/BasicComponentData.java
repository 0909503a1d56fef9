/*
 * Stand-in for com.taobao.weex.ui.action.BasicComponentData (the uni-app/Weex host, not served):
 * what the page says about a component it creates.
 */
package com.taobao.weex.ui.action;

public class BasicComponentData {
    public final String mRef;
    public final String mComponentType;
    public final String mParentRef;

    public BasicComponentData(String ref, String componentType, String parentRef) {
        mRef = ref;
        mComponentType = componentType;
        mParentRef = parentRef;
    }
}
