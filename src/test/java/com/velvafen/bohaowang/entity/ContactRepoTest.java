/*
 * Saves two call records through ContactRepo and raises one record's call count through update. It
 * then checks the full list, the search by typed digits, and the row that ContactAdapter builds
 * for a result. Records come from record(), whose count and time fields are strings.
 */
package com.velvafen.bohaowang.entity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.adapter.ContactAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactRepoTest {

    private static Contact record(String phone, String province, String city, String count, String time) {
        Contact contact = new Contact();
        contact.phone = phone;
        contact.province = province;
        contact.city = city;
        contact.callcount = count;
        contact.calltimeTEXT = time;
        return contact;
    }

    @Test
    public void callRecordIsSavedUpdatedListedAndShown() {
        Context context = RuntimeEnvironment.getApplication();
        ContactRepo repo = new ContactRepo(context);
        repo.insert(record("13800131234", "北京", "北京", "4", "2024-05-01 08:00:00"));
        repo.insert(record("057187654321", "", "", "1", "2024-05-01 09:00:00"));

        Contact stored = repo.getContactByPhone("13800131234");
        // The count is parsed, incremented and written back as text: "4" becomes 4 + 1 = 5, stored
        // as "5".
        repo.update(record(stored.phone, stored.province, stored.city,
                "" + (Long.parseLong(stored.callcount) + 1L), "2024-05-02 10:30:00"));
        assertEquals("5", repo.getContactByPhone("13800131234").callcount);

        List<Contact> all = repo.getContactListAll();
        assertEquals(2, all.size());
        // Pins the repository's order, in which the landline number comes first.
        assertEquals("057187654321", all.get(0).phone);
        // "0013" appears inside 13800131234 (digits 4 to 7) but nowhere in 057187654321, so
        // exactly one row matches.
        List<Contact> typed = repo.getContactListByPhone("0013");
        assertEquals(1, typed.size());
        assertEquals("13800131234", typed.get(0).phone);

        View row = new ContactAdapter(context, typed).getView(0, null, new FrameLayout(context));
        assertEquals("13800131234", ((TextView) row.findViewById(R.id.num)).getText().toString());
        // Province and city are joined with no separator.
        assertEquals("北京北京", ((TextView) row.findViewById(R.id.gsd)).getText().toString());
        assertEquals("[最近通话 2024-05-02 10:30:00]", ((TextView) row.findViewById(R.id.thsj)).getText().toString());
        assertEquals("累计通话5次", ((TextView) row.findViewById(R.id.lj)).getText().toString());
    }
}
