/*
 * Checks the me tab of the main screen: the profile texts, a new avatar taken from the album,
 * clipped and uploaded, and the choice of avatar frame. The avatar test plays both
 * activity-for-result round trips by hand. It reads each started intent from the main activity's
 * shadow and answers it with receiveResult. It runs the clipping screen itself with Robolectric,
 * so the main activity receives that screen's real result intent.
 */
package com.sybelia.model_hn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sybelia.model_common.activity.me.HeadFrameActivity;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_lib.clipicture.ClipImageActivity;
import com.sybelia.student.R;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The me tab: the profile, a new avatar from the album, and the avatar frame. */
public class MeFragmentNewTest extends AppTest {

    @Test
    public void theMeTabShowsTheProfile() {
        MainHnActivity main = mainTab(R.id.bottom_me);
        assertEquals("张小明", text(main, R.id.user_name));
        assertEquals("中原区实验小学三年级1班", text(main, R.id.user_class));
        assertEquals("添加孩子", text(main, R.id.tjhz));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_head_border).getVisibility());
    }

    @Test
    public void anAlbumPictureIsClippedUploadedAndShownAsTheAvatar() throws Exception {
        MainHnActivity main = mainTab(R.id.bottom_me);
        click(main, R.id.userImage);
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choice.getContentView().findViewById(R.id.btn_photo).performClick();
        IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        // The album must be asked for with ACTION_PICK; it is then answered with the URI from
        // picture(), which leads to the clipping screen.
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        IntentForResult clipping = shadowOf(main).getNextStartedActivityForResult();
        // Built and set up directly from the clipping intent, so clip_ok produces the result code
        // and intent passed back below.
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, clipping.intent).setup().get();
        click(clip, R.id.clip_ok);
        Intent clipped = shadowOf(clip).getResultIntent();
        shadowOf(main).receiveResult(clipping.intent, shadowOf(clip).getResultCode(), clipped);
        settle();
        assertEquals("头像修改成功", toast());
        // The clipped file's bytes must equal what the server stored as the portrait of user 2001,
        // so the file is uploaded byte for byte.
        byte[] jpeg = Files.readAllBytes(new File(clipped.getData().getPath()).toPath());
        assertArrayEquals(jpeg, server.uploaded(server.portraitOf(2001)));
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) main.findViewById(R.id.userImage)).getDrawable();
        // The avatar is shown from a bitmap that is 480 pixels wide.
        assertEquals(480, shown.getBitmap().getWidth());
    }

    @Test
    public void anOwnedFrameIsChosenAndAFrameNotWonIsRefused() {
        MainHnActivity main = mainTab(R.id.bottom_me);
        click(main, R.id.tv_change_head_frame);
        HeadFrameActivity frames = follow(HeadFrameActivity.class);
        RecyclerView grid = frames.findViewById(R.id.recyclerView);
        assertEquals(5, grid.getAdapter().getItemCount());
        // Row 2 is a frame not yet won and is refused with a toast; row 1 is owned and is then
        // confirmed with btn_ok.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layout_item).performClick();
        assertEquals("暂未获得该边框", toast());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_item).performClick();
        click(frames, R.id.btn_ok);
        assertEquals("头像框更换成功", toast());
        // A newly opened frame screen must mark row 1 as selected, so the choice outlives the
        // screen that made it.
        HeadFrameActivity again = open(HeadFrameActivity.class, null);
        View chosen = ((RecyclerView) again.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.image_select).getVisibility());
    }
}
