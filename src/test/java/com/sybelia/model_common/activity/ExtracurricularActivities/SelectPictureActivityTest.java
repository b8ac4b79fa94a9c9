/*
 * Drives the picture picker screen under Robolectric. The screen is built from an intent, sets the
 * shared ImagePicker limit and starts the image grid for a result. The tests then feed a faked
 * grid result back and check where the picked paths go next.
 */
package com.sybelia.model_common.activity.ExtracurricularActivities;

import android.app.Activity;
import android.content.Intent;

import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_lib.tools.imagepicker.bean.ImageItem;
import com.sybelia.model_lib.tools.imagepicker.ui.ImageGridActivity;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notice's pictures: at most nine in all, handed back or on to the notice screen. */
public class SelectPictureActivityTest extends AppTest {

    /**
     * Builds the data a finished image grid returns: one ImageItem per path, in the given order,
     * packed as a serializable list under the key the screen reads back.
     */
    private static Intent picked(String... paths) {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String path : paths) {
            ImageItem item = new ImageItem();
            item.path = path;
            items.add(item);
        }
        return new Intent().putExtra("extra_result_items", items);
    }

    @Test
    public void picturesAddedToANoticeAreLimitedAndHandedBack() {
        // Seven pictures already on the notice leave room for two, so the limit asserted below is
        // 9 − 7 = 2.
        SelectPictureActivity select = Robolectric.buildActivity(SelectPictureActivity.class,
                new Intent().putExtra("intent_max_num", 7)).setup().get();
        assertEquals(2, ImagePicker.getInstance().getSelectLimit());
        ShadowActivity.IntentForResult grid = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), grid.intent.getComponent().getClassName());
        // Feeds both items back as the grid's result. The screen then finishes with RESULT_OK and
        // returns the same paths, in the same order, under "paths".
        shadowOf(select).receiveResult(grid.intent, 1004, picked("/sdcard/a.jpg", "/sdcard/b.jpg"));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), shadowOf(select).getResultIntent().getStringArrayListExtra("paths"));
    }

    @Test
    public void picturesPickedFromAnActivityPageOpenTheNoticeScreen() {
        // With a message id and no count, the full limit of nine applies, and the picked paths are
        // passed on instead of returned.
        SelectPictureActivity select = Robolectric.buildActivity(SelectPictureActivity.class,
                new Intent().putExtra("message_id", "7")).setup().get();
        assertEquals(9, ImagePicker.getInstance().getSelectLimit());
        ShadowActivity.IntentForResult grid = shadowOf(select).getNextStartedActivityForResult();
        // Takes the grid's own launch off the started queue, so the call below yields the screen
        // started after the result arrives.
        nextStarted();
        shadowOf(select).receiveResult(grid.intent, 1004, picked("/sdcard/c.jpg"));
        Intent send = nextStarted();
        assertEquals(SendNotifyActivity.class.getName(), startedClass(send));
        assertEquals("7", send.getStringExtra("message_id"));
        assertEquals(Arrays.asList("/sdcard/c.jpg"), send.getStringArrayListExtra("paths"));
    }
}
