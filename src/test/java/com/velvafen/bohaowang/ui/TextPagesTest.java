/*
 * Opens the agreement and privacy activities under Robolectric and checks that each one shows its
 * own title and body string resources.
 */
package com.velvafen.bohaowang.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.ui.agreement.AgreementActivity;
import com.velvafen.bohaowang.ui.privacy.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextPagesTest {

    /**
     * Both pages use the tv_page_title and tv_page_text ids, so one helper compares their text
     * with the given resources.
     */
    private static void assertShows(Class<? extends Activity> page, int title, int text) {
        Activity activity = Robolectric.setupActivity(page);
        assertEquals(activity.getString(title), ((TextView) activity.findViewById(R.id.tv_page_title)).getText().toString());
        assertEquals(activity.getString(text), ((TextView) activity.findViewById(R.id.tv_page_text)).getText().toString());
    }

    @Test
    public void agreementAndPrivacyPagesShowTheirText() {
        assertShows(AgreementActivity.class, R.string.agreement_title, R.string.agreement_text);
        assertShows(PrivacyActivity.class, R.string.privacy_title, R.string.privacy_text);
    }
}
