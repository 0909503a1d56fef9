/*
 * Keeps one lazily created instance that shows a centred toast built from a custom layout, and can
 * cancel the latest one.
 */
package com.velvafen.bohaowang.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvafen.bohaowang.R;

/**
 * 自定义Toast
 */

public class BaseToast {

    private BaseToast(){};
    //实例化
    public static BaseToast mInstance = null;
    //Toast
    private Toast toast;
    public static BaseToast getToast(){

        if (mInstance == null){
            mInstance = new BaseToast();
        }

        return mInstance;
    }

    @SuppressLint("WrongConstant")
    public void showMessage(Context context,String message){

        // Each call inflates a fresh layout, so every toast gets its own view.
        View v = LayoutInflater.from(context).inflate(R.layout.toast_layout,null,false);
        //加载布局对象
        TextView textToast = v.findViewById(R.id.textToast);
        ImageView imgToast = v.findViewById(R.id.imgToast);

        //给对应的控件赋值
        textToast.setText(message);

        // A new Toast replaces the field each time, so ToastCancel only cancels the most recently
        // shown one.
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // 1000 is neither LENGTH_SHORT nor LENGTH_LONG, which is the case the WrongConstant
        // suppression above covers.
        toast.setDuration(1000);
        toast.setView(v);
        toast.show();

    }

    public void ToastCancel(){
        if (toast != null){
            toast.cancel();
        }
    }



}
