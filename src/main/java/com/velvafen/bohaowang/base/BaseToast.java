/*
 * Shows a centered toast built from a custom layout, through a single lazily created instance.
 * Each showMessage call replaces the stored toast, and ToastCancel acts on that stored toast.
 */
package com.velvafen.bohaowang.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvafen.bohaowang.R;

public class BaseToast {
    public static BaseToast mInstance;
    private Toast toast;

    private BaseToast() {}

    /**
     * Creates the instance on first call; later calls return the same object.
     */
    public static BaseToast getToast(){
        if(mInstance ==null){
            mInstance =new BaseToast();
        }
        return mInstance;
    }
    /**
     * Inflates the toast layout on each call and puts msg into its text view.
     */
    public void showMessage(Context context, String msg){
        View customView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null, false);
        TextView textView  = customView.findViewById(R.id.textToast);
        ImageView imageView  = customView.findViewById(R.id.imgToast);
        //通过控件的findViewById()获取对应控件，再进行属性的设置
        textView.setText(msg);

        // Overwrites the previous reference, so ToastCancel can only cancel the most recently
        // shown toast.
        toast =  new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(1000);
        toast.setView(customView);
        toast.show();
    }
    public void ToastCancel(){
        if (toast!=null){
            toast.cancel();
        }

    }
}
