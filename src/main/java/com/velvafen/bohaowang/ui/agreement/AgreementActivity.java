/*
 * Shows the user agreement in the shared text-page layout, setting only its title and body
 * strings.
 */
package com.velvafen.bohaowang.ui.agreement;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvafen.bohaowang.R;

/**
 * 用户协议页面。
 */
public class AgreementActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PrivacyActivity uses the same layout, so both pages depend on tv_page_title and
        // tv_page_text existing in it.
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.tv_page_title)).setText(R.string.agreement_title);
        ((TextView) findViewById(R.id.tv_page_text)).setText(R.string.agreement_text);
    }
}
