/*
 * Stand-in for com.taobao.weex.ui.component.WXComponent (the uni-app/Weex host, not served).
 * Plain: the host creates a component, has it build its view, hands page attributes to the
 * methods marked @WXComponentProp, and receives its events through the WXSDKInstance.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class WXComponent<T extends View> {

    private final WXSDKInstance mInstance;
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        mInstance = instance;
        instance.addComponent(this);
    }

    protected abstract T initComponentHostView(Context context);

    /** The host asks the component for its view once. */
    public T createView() {
        if (mHost == null) {
            mHost = initComponentHostView(getContext());
        }
        return mHost;
    }

    public T getHostView() {
        return mHost;
    }

    public Context getContext() {
        return mInstance.getContext();
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    /** Hands each attribute to the method marked with its name. */
    public void updateProperties(Map<String, Object> props) {
        for (Method m : getClass().getMethods()) {
            WXComponentProp prop = m.getAnnotation(WXComponentProp.class);
            if (prop != null && props.containsKey(prop.name())) {
                try {
                    m.invoke(this, props.get(prop.name()));
                } catch (Exception e) {
                    throw new IllegalArgumentException(prop.name(), e);
                }
            }
        }
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mInstance.fireEvent(this, type, params);
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
