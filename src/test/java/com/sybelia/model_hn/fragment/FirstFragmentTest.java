/*
 * Exercises the home tab of the main screen: the header, banner and tiles, and each subject switch
 * with the video and web page its blocks open. It also covers a parent's switch between children
 * and what that switch saves, the tired-eye dialog and its sound, and QR scanning. Scanning runs
 * the real capture screen. scan draws a QR code into a PNG, points the sybelia.camera_picture
 * property at it, and hands the capture screen's result back to the main activity by hand.
 */
package com.sybelia.model_hn.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivity;
import com.sybelia.model_lib.zxing.CaptureActivity;
import com.sybelia.student.R;
import com.sybelia.student.activity.suppleInfo.ChoiceIdentityActivity;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: header, banner, tiles, the subject lists, the child switch and the QR scan. */
public class FirstFragmentTest extends AppTest {

    /**
     * Returns the category container's texts as one space-separated string, so checks match with
     * contains.
     */
    private static String categories(MainHnActivity main) {
        return texts(main.findViewById(R.id.ll_home_categories_container));
    }

    @Test
    public void homeShowsThePupilAndEachSubjectListOpensItsPages() {
        MainHnActivity main = mainScreen("13800000003");
        assertEquals("张小明", text(main, R.id.name));
        assertTrue(texts(main.findViewById(R.id.banner)).contains("/3"));
        assertTrue(texts(main.findViewById(R.id.refreshLayout)).contains("数学闯关 英语闯关 教材讲解 课程收藏 错题本"));
        // subjects and blocks are parallel arrays: clicking subjects[i] must show blocks[i] among
        // the categories. The block title is the assertion message, so a failure names the
        // subject.
        int[] subjects = {R.id.chuzhong_ll, R.id.shufa_ll, R.id.biancheng_ll, R.id.moxing_ll, R.id.xiaoxue_ll};
        String[] blocks = {"同步课程", "同步书法课程", "初级课程", "航天模型", "小升初专题"};
        for (int i = 0; i < subjects.length; i++) {
            click(main, subjects[i]);
            assertTrue(blocks[i], categories(main).contains(blocks[i]));
        }
        // Runs after the loop, whose last click was xiaoxue_ll, so that block is on screen when
        // xiaoxue_img_1 is tapped.
        click(main, R.id.xiaoxue_img_1);
        Intent video = lastStarted();
        assertEquals(VideoPlayActivity.class.getName(), startedClass(video));
        assertEquals(server.url() + "/static/video/xsc-101.mp4", video.getStringExtra("video_url"));
        click(main, R.id.shuxue_gexinghua);
        Intent page = lastStarted();
        assertEquals(WebDetailBackActivity.class.getName(), startedClass(page));
        assertEquals(server.url() + "/special/selecttype/21", page.getStringExtra("url"));
    }

    @Test
    public void aParentSwitchesBetweenItsChildren() {
        // For this account, login is followed by the identity choice screen rather than the main
        // screen.
        logIn("13800000006", "111111");
        ChoiceIdentityActivity choice = follow(ChoiceIdentityActivity.class);
        RecyclerView identities = choice.findViewById(R.id.recyclerView_identify);
        // The list is measured and laid out at 1080 by 1920 by hand so that its first row has a
        // view holder to click.
        identities.measure(0, 0);
        identities.layout(0, 0, 1080, 1920);
        identities.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_change).performClick();
        settle();
        MainHnActivity main = follow(MainHnActivity.class);
        assertEquals("赵一一", text(main, R.id.name));
        // The token before the switch, compared afterwards to show that the switch logged in again
        // under a new one.
        String token = sp().getString("token", "");
        click(main, R.id.ln_showpop);
        ListView children = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertEquals("赵一一 赵二二 赵三三 ", texts(children));
        // Position 1 is the second child. The switch must change the shown name, set the saved
        // user_id to 2005 and change the token. The server's latest login must also carry that
        // user_id.
        children.performItemClick(null, 1, 1);
        settle();
        assertEquals("切换成功", toast());
        assertEquals("赵二二", text(main, R.id.name));
        assertEquals(2005, sp().getInt("user_id", 0));
        assertNotEquals(token, sp().getString("token", ""));
        assertEquals("2005", server.logins().get(server.logins().size() - 1).get("user_id"));
        assertTrue(categories(main).contains("同步课程"));
    }

    @Test
    public void thereIsNoSwitchWithOneChildOrWithoutNetwork() {
        MainHnActivity main = mainScreen("13800000003");
        click(main, R.id.ln_showpop);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // With one child no list appears: either no popup was created or it is not showing.
        assertTrue(popup == null || !popup.isShowing());
        server.stop();
        click(main, R.id.ln_showpop);
        assertEquals("网络不可用，请检查网络", toast());
    }

    @Test
    public void theTiredEyeSoundPlaysAgainAfterItEndedAndTheDialogCloses() {
        MainHnActivity main = mainScreen("13800000003");
        sp().save("localtime", System.currentTimeMillis() - 20 * 60_000L);   // twenty minutes of study
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Keeps the shadow of each media player created from here on, so players.get(0) is the
        // first one the tap creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        click(main, R.id.hyms_iv);
        players.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);   // as on a device, a released player refuses to start or stop
        Dialog tired = ShadowDialog.getLatestDialog();
        assertTrue(texts(tired.getWindow().getDecorView()).contains("已连续学习 20 分钟"));
        ImageView play = tired.findViewById(R.id.play_iv);
        play.performClick();
        settle();   // the one-second sound plays to its end
        // After the sound ends, the icon returns to hyms_play. The second tap must still reach
        // hyms_pause even though the first player now rejects invalid calls.
        assertEquals(R.drawable.hyms_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.hyms_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        tired.findViewById(R.id.hyms_close).performClick();
        settle();
        assertFalse(tired.isShowing());
    }

    /** Shows the camera a QR code of the text, taps 扫一扫 and hands the scanner's answer back; the screen opened then. */
    private static Intent scan(MainHnActivity main, String text) throws Exception {
        File png = File.createTempFile("qrcode", ".png");
        png.deleteOnExit();
        // Encodes the text as a 240 by 240 matrix and paints each set module black (0) and each
        // other one white (0xFFFFFF), one pixel per module.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage picture = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                picture.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(picture, "png", png);
        // Cleared in the finally block, so a later test, such as the one expecting no camera
        // picture, does not see this file.
        System.setProperty("sybelia.camera_picture", png.getPath());
        try {
            click(main, R.id.first_scan_rl);
            // The following nextStarted drops this same start, so the nextStarted at the end
            // returns only what the scan result opened.
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();  // the newest
            nextStarted();
            CaptureActivity capture = open(CaptureActivity.class, started.intent);
            // Polls up to 20 times at 250 ms, about 5 seconds in all, for the capture screen to
            // finish with a decoded result.
            for (int i = 0; i < 20 && !capture.isFinishing(); i++) {
                Thread.sleep(250); // the frames are decoded on the scanner's own thread
                settle();
            }
            assertTrue(capture.isFinishing());
            // The capture screen's result code and intent are delivered to the main activity as if
            // it had returned from the scanner.
            shadowOf(main).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            settle();
            return nextStarted();
        } finally {
            System.clearProperty("sybelia.camera_picture");
        }
    }

    @Test
    public void scanningAQrCodeOpensThePageItNames() throws Exception {
        MainHnActivity main = mainScreen("13800000003");
        String paper = server.url() + "/h5/banner/1";
        Intent page = scan(main, paper);
        assertEquals(WebDetailBackActivity.class.getName(), startedClass(page));
        // A code on the server's host opens with the saved token and is_tbkt=1 appended as query
        // parameters.
        assertEquals(paper + "?tbkt_token=" + sp().getString("token", "") + "&is_tbkt=1", page.getStringExtra("url"));
    }

    @Test
    public void aCodeOfAnotherHostOpensNothing() throws Exception {
        // A URL on another host starts nothing, so scan returns null and a toast asks for the
        // paper's code.
        assertNull(scan(mainScreen("13800000003"), "http://other.example/paper/1"));
        assertEquals("无效的二维码,请扫描试卷上的二维码", toast());
    }

    @Test
    public void withoutCameraPermissionOrPictureNothingIsScanned() {
        MainHnActivity main = mainScreen("13800000003");
        // With the property unset, the capture screen reports that it has no picture and stays
        // open.
        CaptureActivity capture = open(CaptureActivity.class, null);
        assertEquals("没有相机画面：未找到摄像头图片，无法扫描", text(capture, R.id.capture_status));
        assertFalse(capture.isFinishing());
        // With the camera permission denied, the scan tap shows an explanation dialog and starts
        // no screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(main, R.id.first_scan_rl);
        assertEquals("需要您开启摄像头权限，用于二维码扫描。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        assertNull(nextStarted());
    }
}
