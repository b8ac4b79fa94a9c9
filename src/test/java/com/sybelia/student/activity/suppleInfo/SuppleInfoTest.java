/*
 * Each test logs in, follows the screen that the login opens and completes it. In three tests a
 * later login that starts MainHnActivity shows the server kept the change, and the GradeType in
 * the preferences tells which kind of class was joined. The second test instead follows
 * SuppleInfoActivity's class through SuppleNameActivity to the main screen.
 */
package com.sybelia.student.activity.suppleInfo;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.model_common.activity.me.ClassAddActivity;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.student.R;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Completing the profile: the real name, then a class by the teacher's phone or by area and school. */
public class SuppleInfoTest extends AppTest {

    @Test
    public void aNameOutsideTwoToFiveCharactersIsRefusedAndAGoodOneIsSaved() {
        logIn("13800000004", "111111");
        SuppleNameActivity name = follow(SuppleNameActivity.class);
        // A single character is below the accepted length and is refused with a toast; the screen
        // stays open until a three-character name is saved.
        type(name, R.id.et_name, "张");
        click(name, R.id.bt_supple);
        assertEquals("姓名长度为2-5个字", toast());
        type(name, R.id.et_name, "张小华");
        click(name, R.id.bt_supple);
        assertEquals("修改成功", toast());
        assertTrue(name.isFinishing());
        // with a name and a class, the next login asks for no more
        logIn("13800000004", "111111");
        assertEquals(MainHnActivity.class.getName(), startedClass(lastStarted()));
        assertEquals(1, sp().getInt("GradeType", 0));
    }

    @Test
    public void theInfoScreenHandsItsClassToTheNameScreenWhichThenOpensMain() {
        logIn("13800000004", "111111");
        // The screen the login started is taken off the started queue, so it is not mistaken for
        // the one the info screen starts.
        nextStarted();
        // The info screen is opened directly with class 5001 as its Unit_class_id extra, the class
        // it hands on to the name screen.
        SuppleInfoActivity info = open(SuppleInfoActivity.class, new Intent().putExtra("Unit_class_id", 5001));
        click(info, R.id.bt_supple_info);
        SuppleNameActivity name = follow(SuppleNameActivity.class);
        type(name, R.id.et_name, "张小华");
        click(name, R.id.bt_supple);
        assertEquals(MainHnActivity.class.getName(), startedClass(lastStarted()));
    }

    @Test
    public void aTeachersPhoneListsItsClassesAndJoiningOneStoresIt() {
        logIn("13800000005", "111111");
        SupplePhoneActivity phone = follow(SupplePhoneActivity.class);
        type(phone, R.id.et_phone, "13800000007");
        // A teacher phone with no classes gives a toast and starts nothing, and the same screen
        // then takes a second number.
        click(phone, R.id.bt_supple);
        assertEquals("该老师没有班级信息", toast());
        assertNull(nextStarted());
        type(phone, R.id.et_phone, "13800000001");
        click(phone, R.id.bt_supple);
        ClassAddActivity classes = follow(ClassAddActivity.class);
        // The class list receives the teacher's phone as its phone extra and lists that teacher's
        // class.
        assertEquals("13800000001", classes.getIntent().getStringExtra("phone"));
        assertEquals("三年级1班", ((TextView) classes.findViewById(R.id.tv_class_name)).getText().toString());
        // The class row is selected before the add button is pressed.
        classes.findViewById(R.id.layout_item).performClick();
        click(classes, R.id.add_class_btn);
        assertEquals("加入班级成功", toast());
        logIn("13800000005", "111111");
        assertEquals(MainHnActivity.class.getName(), startedClass(lastStarted()));
        assertEquals(1, sp().getInt("GradeType", 0));
    }

    @Test
    public void areaSchoolAndClassPickersJoinTheClass() {
        logIn("13800000005", "111111");
        SupplePhoneActivity phone = follow(SupplePhoneActivity.class);
        click(phone, R.id.notfindteach);
        SuppleSchoolActivity school = follow(SuppleSchoolActivity.class);
        click(school, R.id.supple_school_ll_city);
        // pickOptions picks index 0 in both columns of the area picker, and the chosen city and
        // district are written into the row's text.
        pickOptions(0, 0);
        assertEquals("郑州市 中原区", ((TextView) school.findViewById(R.id.supple_school_tv_city)).getText().toString());

        click(school, R.id.supple_school_ll_school);
        // The for-result request is captured before follow so that its intent can be used when the
        // school choice is delivered back.
        ShadowActivity.IntentForResult asked = shadowOf(school).getNextStartedActivityForResult();
        ChoiceSchoolActivity choice = follow(ChoiceSchoolActivity.class);
        ListView schools = choice.findViewById(R.id.lv_school);
        assertEquals(2, schools.getAdapter().getCount());
        type(choice, R.id.et_search, "第一");
        settle();
        assertEquals(1, schools.getAdapter().getCount());
        type(choice, R.id.et_search, "");   // clearing the search shows every school again
        settle();
        assertEquals(2, schools.getAdapter().getCount());
        type(choice, R.id.et_search, "第一");
        settle();
        assertEquals(1, schools.getAdapter().getCount());
        // Position 0 of the filtered list is the one school left.
        schools.performItemClick(null, 0, 0);
        click(choice, R.id.tv_right_button_city);
        assertTrue(choice.isFinishing());
        Intent result = shadowOf(choice).getResultIntent();
        assertEquals("中原区第一中学", result.getStringExtra("schoolName"));
        // The result is handed to the school screen by hand, with the request intent and the
        // choice screen's result code.
        shadowOf(school).receiveResult(asked.intent, shadowOf(choice).getResultCode(), result);
        settle();

        click(school, R.id.supple_school_ll_class);
        // Three indexes, one per picker column; the last index 1 picks the second class in its
        // column, giving the 702 class shown.
        pickOptions(0, 0, 1);
        assertEquals("初中702班", ((TextView) school.findViewById(R.id.supple_school_tv_class)).getText().toString());
        click(school, R.id.supple_school_bt_submit);
        // Submitting stores grade type 2, unlike the 1 stored after joining by a teacher's phone,
        // and a new login keeps it.
        assertEquals(2, sp().getInt("GradeType", 0));
        logIn("13800000005", "111111");
        assertEquals(MainHnActivity.class.getName(), startedClass(lastStarted()));
        assertEquals(2, sp().getInt("GradeType", 0));
    }
}
