/*
 * Drives the old settings screens end to end through AppTest's user steps. Each test logs an old
 * account in, opens SettingActivity from the main screen, walks the screens, and checks both what
 * they show and what the server recorded through OldApp. follow takes the next started intent, so
 * each started screen must be followed before another click starts a new one. backTo resumes the
 * settings screen after the screens over it finish, and only then does its info row show the new
 * class. swipeLeft and clickMenuButton are this class's own gestures for the messages list.
 */
package com.sybelia.student.set.activity;

import android.content.DialogInterface;
import android.telephony.SmsManager;

import com.sybelia.launcher.Device;
import com.sybelia.student.R;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.stub.server.OldApp;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old settings and their rows. */
public class SettingActivityTest extends AppTest {

    @Test
    public void classTextbookAndWorkbookAreChosenAndShownThenLogout() {
        MainActivity main = oldMain("13900000001");
        click(main, R.id.lay_set);
        SettingActivity setting = follow(SettingActivity.class);
        assertEquals("中原区实验小学三年级1班", text(setting, R.id.text_info));

        // Row 0 of manage_list opens the class settings, whose rows 0, 1 and 2 open the area,
        // school and grade pickers in turn; area and school hand their choice back through
        // returnResult.
        pickRow(setting, R.id.manage_list, 0);
        ClassSetActivity classSet = follow(ClassSetActivity.class);
        pickRow(classSet, R.id.class_set_list, 0);
        SpinnerSelectActivity area = follow(SpinnerSelectActivity.class);
        clickText(area, "郑州市");
        clickText(area, "金水区");
        returnResult(area, classSet);
        pickRow(classSet, R.id.class_set_list, 1);
        SpinnerSelectActivity school = follow(SpinnerSelectActivity.class);
        clickText(school, "金水区文化路小学");
        returnResult(school, classSet);
        pickRow(classSet, R.id.class_set_list, 2);
        GradeSetActivity grade = follow(GradeSetActivity.class);
        clickText(grade, "四年级");
        clickText(grade, "2班");
        // Picking the class finishes both the grade picker and the class settings, so the settings
        // screen is resumed rather than a new screen followed.
        assertTrue(grade.isFinishing() && classSet.isFinishing());
        backTo(setting);
        assertEquals("金水区文化路小学四年级2班", text(setting, R.id.text_info));
        // The class must be stored on the server for this account, not only shown.
        assertEquals(903402, OldApp.of(server).unitClassId("13900000001"));

        pickRow(setting, R.id.manage_list, 1);
        SubSelectActivity books = follow(SubSelectActivity.class);
        clickText(books, "数学");
        BookSetActivity bookSet = follow(BookSetActivity.class);
        clickText(bookSet, "四年级");
        clickText(bookSet, "人教版数学四年级上册");
        // The book choice waits for confirmation; only after the positive button does
        // BookSetActivity hold the result that returnResult passes to the subject list.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        returnResult(bookSet, books);
        assertTrue(texts(books.getWindow().getDecorView()).contains("数学 人教版数学四年级上册"));
        assertEquals(Integer.valueOf(2105), OldApp.of(server).book("13900000001", "21"));

        backTo(setting);
        pickRow(setting, R.id.manage_list, 2);
        SubSelectActivity workbooks = follow(SubSelectActivity.class);
        clickText(workbooks, "数学");
        SpinnerSelectActivity workbook = follow(SpinnerSelectActivity.class);
        // The workbook picker saves on the click itself, with no result handed back; the toast is
        // the screen's only sign.
        clickText(workbook, "四年级上册同步练习");
        assertEquals("教材设置成功", toast());
        assertEquals(Integer.valueOf(2116), OldApp.of(server).workbook("13900000001", "21"));

        backTo(setting);
        click(setting, R.id.existBtn);
        follow(LoginActivity.class);
        // The default "x" is returned only for a missing key, so an empty string proves the
        // session id is kept but emptied.
        assertEquals("", PreferencesManager.getInstance().getString("sessionid", "x"));
    }

    @Test
    public void aSubjectOpensWithItsTextedBackCodeOnlyWhenTheOperatorIsPaid() {
        MainActivity main = oldMain("13900000003");
        click(main, R.id.lay_set);
        SettingActivity setting = follow(SettingActivity.class);
        pickRow(setting, R.id.manage_list, 3);
        SubManageActivity subjects = follow(SubManageActivity.class);
        // The account 13900000003 starts with English not opened, which the row shows.
        assertTrue(texts(subjects.getWindow().getDecorView()).contains("英语 未开通"));
        click(subjects, R.id.set_item_btn);
        SubSetActivity open = follow(SubSetActivity.class);
        type(open, R.id.edit_open_one, "12345");
        click(open, R.id.btn_open_one);
        // Pressing open before a code was requested is refused with this toast.
        assertEquals("请输入验证码", toast());

        click(open, R.id.bt_getCode);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The shadow SmsManager keeps the last text sent, so destination and body are checked
        // together as one string.
        assertEquals("10086: 3694", sent.getDestinationAddress() + ": " + sent.getText());
        // After the request the button's label counts down, e.g. "59 s".
        assertTrue(text(open, R.id.bt_getCode).matches("\\d+ s")); // counts down

        click(open, R.id.edit_open_two);
        // The code the server issued is read first, so the text faked below can carry it and the
        // field can be compared with it.
        String code = OldApp.of(server).code("13900000003|9");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Device.sms(open, "10086", "您开通英语包月业务的验证码是" + code + "，5分钟内有效。"); // the code texted back fills the field
        // settle lets the incoming text reach the screen before the field is read.
        settle();
        assertEquals(code, text(open, R.id.edit_open_one));
        click(open, R.id.btn_open_one);
        // While the server answers unpaid, the same click opens nothing and leaves no dialog
        // showing.
        assertFalse(OldApp.of(server).opened("13900000003", "9")); // the operator's billing answers unpaid
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With payment on, the same code now opens the subject and a success dialog appears.
        OldApp.of(server).setPaid(true);
        click(open, R.id.btn_open_one);
        assertTrue(OldApp.of(server).opened("13900000003", "9"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("操作成功"));
    }

    @Test
    public void systemMessagesListedAndOneDeletedFeedbackRefusedEmptyThenSent() {
        MainActivity main = oldMain("13900000001");
        click(main, R.id.lay_set);
        SettingActivity setting = follow(SettingActivity.class);
        click(setting, R.id.top_pop);
        SystemInfoListActivity messages = follow(SystemInfoListActivity.class);
        assertTrue(texts(messages.getWindow().getDecorView()).contains("国庆节放假通知"));
        clickText(messages, "国庆节放假通知");
        SystemInfoActivity message = follow(SystemInfoActivity.class);
        assertEquals("10月1日至7日放假，8日正常上课。", text(message, R.id.info_content));
        // Swiping opens this row's menu, and clickMenuButton presses its button; afterwards the
        // swiped message is gone and the other remains.
        swipeLeft(view(messages, R.id.system_infolist), 1);
        clickMenuButton(messages);
        assertFalse(texts(messages.getWindow().getDecorView()).contains("国庆节放假通知"));
        assertTrue(texts(messages.getWindow().getDecorView()).contains("新版本上线"));

        backTo(setting);
        pickRow(setting, R.id.manage_list, 4);
        UserAdviceActivity advice = follow(UserAdviceActivity.class);
        // Text of spaces only is refused like empty text, and nothing reaches the server.
        type(advice, R.id.ad_edittext, "   ");
        click(advice, R.id.btn_submit);
        assertEquals("请输入反馈内容", toast());
        assertTrue(OldApp.of(server).advices().isEmpty());
        type(advice, R.id.ad_edittext, "希望增加更多口算练习");
        click(advice, R.id.btn_submit);
        assertEquals("希望增加更多口算练习", OldApp.of(server).advices().get(0).get("content"));
    }

    /** A finger drags the row 160 dp to the left (the swipe menu opens). */
    private static void swipeLeft(android.widget.ListView list, int row) {
        // getChildAt counts only laid-out rows, so the adapter position is offset by the first
        // visible one; e.g. row 3 with row 1 first visible is child 2.
        android.view.View r = list.getChildAt(row - list.getFirstVisiblePosition());
        // The drag starts at 80% of the row's width, at its vertical centre; density turns dp into
        // pixels.
        float x = r.getWidth() * 0.8f, y = r.getTop() + r.getHeight() / 2f, d = list.getResources().getDisplayMetrics().density;
        // At density 2 and x = 800 the finger goes 800, 760, 480 and lifts at 480.
        float[] xs = {x, x - 20 * d, x - 160 * d, x - 160 * d};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            // All four events share the down time t and come 20 ms apart.
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + 20 * i, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /** The button of the opened swipe menu (the only clickable image in the list's rows). */
    private static void clickMenuButton(SystemInfoListActivity messages) {
        android.view.ViewGroup list = view(messages, R.id.system_infolist);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) list.getChildAt(i);
            // Each row's second child is taken as its menu; the first row with a shown menu that
            // has a child is clicked.
            android.view.ViewGroup menu = (android.view.ViewGroup) row.getChildAt(1);
            if (menu.isShown() && menu.getChildCount() > 0) {
                menu.getChildAt(0).performClick();
                settle();
                return;
            }
        }
        // Reached when no row's menu is shown, so the swipe before it opened nothing.
        throw new AssertionError("no swipe menu is open");
    }
}
