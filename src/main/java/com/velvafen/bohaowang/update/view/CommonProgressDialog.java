package com.velvafen.bohaowang.update.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog the other version's update download shows: a plain ProgressDialog.
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
    }
}
