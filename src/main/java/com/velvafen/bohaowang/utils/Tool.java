package com.velvafen.bohaowang.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvafen.bohaowang.activity.MainActivity;
import com.velvafen.bohaowang.tool.PhoneUtil;

/**
 * The other version's name for the helpers in PhoneUtil.
 */
public class Tool extends PhoneUtil {

    /**
     * Shows delete only while num holds text.
     */
    public static void notNull(TextView num, ImageButton delete) {
        delete.setVisibility(num.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A tap calls OnSingleClick once no second tap follows within the double-tap timeout; a second
     * tap within it calls OnDoubleClick instead.
     */
    public static void registerDoubleClickListener(View view, final MainActivity.OnDoubleClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private final Handler handler = new Handler(Looper.getMainLooper());
            private Runnable pending;

            @Override
            public void onClick(final View v) {
                if (pending != null) {
                    handler.removeCallbacks(pending);
                    pending = null;
                    listener.OnDoubleClick(v);
                    return;
                }
                pending = new Runnable() {
                    @Override
                    public void run() {
                        pending = null;
                        listener.OnSingleClick(v);
                    }
                };
                handler.postDelayed(pending, ViewConfiguration.getDoubleTapTimeout());
            }
        });
    }
}
