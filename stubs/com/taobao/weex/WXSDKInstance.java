/*
 * Stand-in for com.taobao.weex.WXSDKInstance (the uni-app/Weex host, not served). Plain: it holds
 * the page's Context, hands components' events to the host and passes the activity's lifecycle
 * and permission results on to the components created in it.
 */
package com.taobao.weex;

import android.content.Context;

import com.taobao.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {

    /** Where the host receives the events its components fire. */
    public interface OnEventListener {
        void onEvent(WXComponent<?> component, String type, Map<String, Object> params);
    }

    private final Context mContext;
    private final List<WXComponent<?>> mComponents = new ArrayList<>();
    private OnEventListener mEventListener;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setOnEventListener(OnEventListener listener) {
        mEventListener = listener;
    }

    public void addComponent(WXComponent<?> component) {
        mComponents.add(component);
    }

    public void fireEvent(WXComponent<?> component, String type, Map<String, Object> params) {
        if (mEventListener != null) {
            mEventListener.onEvent(component, type, params);
        }
    }

    public void onActivityResume() {
        for (WXComponent<?> c : mComponents) c.onActivityResume();
    }

    public void onActivityPause() {
        for (WXComponent<?> c : mComponents) c.onActivityPause();
    }

    public void onActivityDestroy() {
        for (WXComponent<?> c : new ArrayList<>(mComponents)) c.onActivityDestroy();
        mComponents.clear();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (WXComponent<?> c : mComponents) c.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
