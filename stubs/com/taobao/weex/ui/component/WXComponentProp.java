/*
 * Stand-in for com.taobao.weex.ui.component.WXComponentProp (the uni-app/Weex host, not served):
 * names the page attribute a component method receives.
 */
package com.taobao.weex.ui.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WXComponentProp {
    String name();
}
