/*
 * Logs in with a phone that holds two accounts and checks that the identity screen receives both
 * ids and lists both. Choosing the second account then stores its user id, grade type and platform
 * id in the preferences.
 */
package com.sybelia.student.activity.suppleInfo;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.testing.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ChoiceIdentityActivityTest extends AppTest {

    @Test
    public void aPhoneWithTwoIdentitiesLogsInAsThePickedOne() {
        logIn("13800000006", "111111");
        ChoiceIdentityActivity choice = follow(ChoiceIdentityActivity.class);
        assertEquals("2004,2005", choice.getIntent().getStringExtra("user_ids"));
        RecyclerView list = choice.findViewById(R.id.recyclerView_identify);
        // The RecyclerView is measured and laid out into a 1080 by 1920 frame by hand; until it is
        // laid out it binds no view holders, and findViewHolderForAdapterPosition would return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("赵二二", ((TextView) second.itemView.findViewById(R.id.name)).getText().toString());
        second.itemView.findViewById(R.id.btn_change).performClick();
        // Settling lets the login for the picked account finish before the preferences are read.
        settle();
        assertEquals(2005, sp().getInt("user_id", 0));
        assertEquals(2, sp().getInt("GradeType", 0));
        assertEquals("410000", sp().getString("platform_id", ""));
    }
}
