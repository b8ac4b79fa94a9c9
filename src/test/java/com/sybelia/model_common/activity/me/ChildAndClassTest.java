/*
 * Robolectric tests drive the me tab's child and class screens and check toasts, started intents,
 * saved preferences and the labels shown afterwards. Three helpers chain the common paths.
 * parentOnTheMeTab logs in and picks the first identity, switchTo runs a child switch and comes
 * back to the given main screen, and changeClass runs a class change and returns the main screen
 * that change opens. A class change starts a new main screen, so callers must go on with the
 * instance changeClass returns, not the one they passed in. Each test starts from mainTab or from
 * parentOnTheMeTab.
 */
package com.sybelia.model_common.activity.me;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.student.R;
import com.sybelia.student.activity.login.LoginActivity;
import com.sybelia.student.activity.suppleInfo.ChoiceIdentityActivity;
import com.sybelia.student.activity.suppleInfo.SupplePhoneActivity;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The me tab's child and class jobs: add a child, switch child, change class by teacher phone, quit class. */
public class ChildAndClassTest extends AppTest {

    /** The parent of 赵一一 and 赵二二 (and 赵三三 on another phone) logged in as 赵一一, on the me tab. */
    private static MainHnActivity parentOnTheMeTab() {
        // Logs in the account that has several children; the identity chooser follows.
        logIn("13800000006", "111111");
        RecyclerView ids = follow(ChoiceIdentityActivity.class).findViewById(R.id.recyclerView_identify);
        // RecyclerView makes no view holders until it has been measured and laid out, so without
        // these two calls findViewHolderForAdapterPosition would return null and the click would
        // throw.
        ids.measure(0, 0);
        ids.layout(0, 0, 1080, 1920);
        ids.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_change).performClick();
        // Lets the work posted by the identity choice finish before the main screen is looked for.
        settle();
        MainHnActivity main = follow(MainHnActivity.class);
        click(main, R.id.bottom_me);
        return main;
    }

    /** Switches to the child in that row of ChangeChildActivity, opened from the me tab. */
    private static void switchTo(MainHnActivity main, int row) {
        click(main, R.id.tjhz);
        RecyclerView children = follow(ChangeChildActivity.class).findViewById(R.id.recyclerView);
        // The parent has three children, so only 0, 1 and 2 are valid values of row.
        assertEquals(3, children.getAdapter().getItemCount());
        children.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_change).performClick();
        settle();
        assertEquals("切换成功", toast());
        // Returns to the same main instance, so callers read the me tab it updated in place.
        backTo(main);
    }

    /** After a class change the main screen is opened anew on the me tab (extra me=me). */
    private static MainHnActivity changeClass(MainHnActivity main, String teacher) {
        click(main, R.id.xgbj);
        MySupplyPhoneActivity phone = follow(MySupplyPhoneActivity.class);
        type(phone, R.id.et_phone, teacher);
        click(phone, R.id.bt_supple);
        ClassUpdateActivity classes = follow(ClassUpdateActivity.class);
        // Taps the first listed class; the confirm button below submits that choice.
        classes.findViewById(R.id.layout_item).performClick();
        click(classes, R.id.add_class_btn);
        assertEquals("修改班级成功", toast());
        // Opening this same intent gives the main screen the caller must use from here on.
        Intent again = lastStarted();
        assertEquals("me", again.getStringExtra("me"));
        return open(MainHnActivity.class, again);
    }

    @Test
    public void aChildAddedByTeacherPhoneJoinsAClassAndCanBeSwitchedTo() {
        // On the default test account the tjhz button opens AddChildrenActivity, as the last test
        // also checks.
        MainHnActivity main = mainTab(R.id.bottom_me);
        click(main, R.id.tjhz);
        AddChildrenActivity add = follow(AddChildrenActivity.class);
        type(add, R.id.et_children_name, "张小红");
        type(add, R.id.et_teacher_phone, "13800000001");
        click(add, R.id.btn_ok);
        ClassAddActivity classes = follow(ClassAddActivity.class);
        // The class picker reached from adding a child carries flag addchild, and a successful
        // join ends by starting the intent opened below as the new main screen.
        assertEquals("addchild", classes.getIntent().getStringExtra("flag"));
        classes.findViewById(R.id.layout_item).performClick();
        click(classes, R.id.add_class_btn);
        assertEquals("加入班级成功", toast());
        MainHnActivity me = open(MainHnActivity.class, lastStarted());
        // Once a child has been added, the same button reads as switching children instead of
        // adding one.
        assertEquals("切换孩子", text(me, R.id.tjhz));
        click(me, R.id.tjhz);
        RecyclerView children = follow(ChangeChildActivity.class).findViewById(R.id.recyclerView);
        // The new child appears at adapter position 1 in the switch list.
        assertEquals("张小红", ((TextView) children.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void switchingChildShowsTheOtherChildOnTheMeTab() {
        MainHnActivity main = parentOnTheMeTab();
        assertEquals("赵一一", text(main, R.id.user_name));
        switchTo(main, 1);
        // The switch is saved as user_id in shared preferences, and the same main screen redraws
        // the name, class and grade type without being reopened.
        assertEquals(2005, sp().getInt("user_id", 0));
        assertEquals("赵二二", text(main, R.id.user_name));
        assertEquals("中原区第一中学七年级1班", text(main, R.id.user_class));
        assertEquals(2, sp().getInt("GradeType", 0));
    }

    @Test
    public void aTeachersPhoneFindsTheClassToChangeTo() {
        MainHnActivity main = mainTab(R.id.bottom_me);
        click(main, R.id.xgbj);
        MySupplyPhoneActivity phone = follow(MySupplyPhoneActivity.class);
        type(phone, R.id.et_phone, "13800000007");
        click(phone, R.id.bt_supple);
        // An unknown teacher number only shows a toast and starts no screen; changeClass then
        // begins again from the main screen with a number the server knows.
        assertEquals("该老师没有班级信息", toast());
        assertNull(nextStarted());
        // main is replaced because the class change opened a new main screen.
        main = changeClass(main, "13800000002");
        assertEquals("中原区第一中学七年级1班", text(main, R.id.user_class));
        assertEquals(2, sp().getInt("GradeType", 0));
    }

    @Test
    public void theMeTabOpenedByAClassChangeFollowsALaterChildSwitch() {
        // The class change comes first, so the switch below runs on the main screen that change
        // opened.
        MainHnActivity main = changeClass(parentOnTheMeTab(), "13800000001");
        click(main, R.id.bottom_me);  // the tab shown is tapped again
        switchTo(main, 2);
        // Row 2 is the third child, and its name shows on the reopened main screen.
        assertEquals("赵三三", text(main, R.id.user_name));
    }

    @Test
    public void quittingTheClassLogsOutAndTheNextLoginAsksForAClass() {
        MainHnActivity main = mainTab(R.id.bottom_me);
        click(main, R.id.quit_class);
        // Quitting waits for the ok in the confirmation dialog; the toast and the login screen
        // follow only after it.
        clickInDialog(R.id.ok);
        assertEquals("退出该班级成功", toast());
        assertEquals(LoginActivity.class.getName(), startedClass(lastStarted()));
        // The same account logs in again and, now that it has no class, is sent to the phone
        // screen instead of the main screen.
        logIn("13800000003", "111111");
        assertEquals(SupplePhoneActivity.class.getName(), startedClass(lastStarted()));
    }

    @Test
    public void aChildWithAShortNameOrPhoneOrAnUnknownTeacherIsNotAdded() {
        MainHnActivity main = mainTab(R.id.bottom_me);
        click(main, R.id.tjhz);
        AddChildrenActivity add = follow(AddChildrenActivity.class);
        type(add, R.id.et_children_name, "张");
        type(add, R.id.et_teacher_phone, "13800000001");
        click(add, R.id.btn_ok);
        // A one-character name fails the length rule before the teacher phone is checked.
        assertEquals("姓名长度为2~5个汉字", toast());
        type(add, R.id.et_children_name, "张小红");
        type(add, R.id.et_teacher_phone, "1380000");
        click(add, R.id.btn_ok);
        // A seven-digit number gets the teacher-not-found toast, not a format message.
        assertEquals("暂未找到该老师", toast());
        type(add, R.id.et_teacher_phone, "13800000099");
        click(add, R.id.btn_ok);
        // An eleven-digit number the server does not know starts no class picker.
        assertNull(nextStarted());
        // A fresh main screen opened on the me tab still offers to add a child, so none of the
        // three attempts added one.
        click(open(MainHnActivity.class, new Intent().putExtra("me", "me")), R.id.tjhz);
        assertEquals(AddChildrenActivity.class.getName(), startedClass(lastStarted()));
    }
}
