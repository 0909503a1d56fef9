/*
 * Shows the privacy policy in the shared text-page layout, setting only its title and body
 * strings.
 */
package com.velvafen.bohaowang.ui.privacy;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvafen.bohaowang.R;

/**
 * 隐私政策页面。
 */
public class PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AgreementActivity uses the same layout, so both pages depend on tv_page_title and
        // tv_page_text existing in it.
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.tv_page_title)).setText(R.string.privacy_title);
        ((TextView) findViewById(R.id.tv_page_text)).setText(R.string.privacy_text);
    }
}
