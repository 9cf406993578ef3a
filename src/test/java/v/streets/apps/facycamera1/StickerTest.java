/*
 * Robolectric tests of the sticker flow in EditActivity, checked by reading pixels. pick presses
 * the sticker button and builds StickerActivity from the intent the shadow captured. It clicks a
 * grid cell, hands the result back to EditActivity and idles the main looper so the sticker is
 * added. The tests then check that the newest sticker shows the red delete handle, that photo taps
 * toggle it, and that touches move, select, delete and resize stickers.
 */
package v.streets.apps.facycamera1;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static v.streets.apps.facycamera1.StartTest.pixel;
import static v.streets.apps.facycamera1.StartTest.touch;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /**
     * ARGB colours read at a sticker's centre: RED_STICKER for grid position 0, GREEN_STICKER for
     * position 1.
     */
    static final int RED_STICKER = 0xffe02060, GREEN_STICKER = 0xff20a040;

    // The photo is 320 x 160, so a 96 x 96 sticker starts with its corners at (112, 32) and
    // (208, 128): the delete handle (red) and the resize handle.
    static void pick(EditActivity edit, int position) {
        edit.findViewById(R.id.sticker).performClick();
        // The shadow only records the intent, so StickerActivity is built by hand from it.
        Intent intent = shadowOf(edit).getNextStartedActivityForResult().intent;
        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        GridView grid = (GridView) ((ViewGroup) stickers.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ExtraClass.sticker_array.size(), grid.getAdapter().getCount());
        grid.performItemClick(null, position, 0);
        assertTrue(stickers.isFinishing());
        // The result is delivered by hand, using the code and intent StickerActivity set before
        // finishing.
        shadowOf(edit).receiveResult(intent, shadowOf(stickers).getResultCode(),
                shadowOf(stickers).getResultIntent());
        // Posted work must run before callers inspect stickerLayout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedStickerAppearsInEditAndAPhotoTapTogglesIt() throws Exception {
        EditActivity edit = StartTest.openPhoto();
        pick(edit, 1);
        assertEquals(1, edit.stickerLayout.getChildCount());
        View sticker = edit.stickerLayout.getChildAt(0);
        // The sticker is centred on the 320 x 160 photo, so (160, 80) is its middle.
        assertEquals(GREEN_STICKER, pixel(edit.saveLayout, 160, 80));
        assertEquals(Color.RED, pixel(sticker, 112, 32));

        // Each photo tap flips the handle: the first tap hides it and the second brings it back.
        edit.imageView.performClick();
        assertNotEquals(Color.RED, pixel(sticker, 112, 32));
        edit.imageView.performClick();
        assertEquals(Color.RED, pixel(sticker, 112, 32));
    }

    @Test
    public void touchesMoveResizeDeleteAndKeepOneInEdit() throws Exception {
        EditActivity edit = StartTest.openPhoto();
        ViewGroup layout = edit.stickerLayout;
        pick(edit, 1);
        pick(edit, 0);
        View green = layout.getChildAt(0), red = layout.getChildAt(1);
        // Only the newest sticker keeps edit mode, so only the red one shows a handle.
        assertNotEquals(Color.RED, pixel(green, 112, 32));
        assertEquals(Color.RED, pixel(red, 112, 32));

        // drag the red one 70 to the right
        touch(layout, 0, MotionEvent.ACTION_DOWN, 160, 80);
        // The centre moves from 160 to 230, so the red sticker now spans x 182 to 278.
        touch(layout, 10, MotionEvent.ACTION_MOVE, 230, 80);
        touch(layout, 20, MotionEvent.ACTION_UP, 230, 80);
        assertEquals(RED_STICKER, pixel(red, 230, 80));
        // (160, 100) lies left of x = 182, so only the green sticker covers it now.
        assertEquals(GREEN_STICKER, pixel(layout, 160, 100));

        // a touch beside the red one reaches the green one, which takes the edit mode
        touch(layout, 30, MotionEvent.ACTION_DOWN, 160, 100);
        touch(layout, 40, MotionEvent.ACTION_UP, 160, 100);
        assertEquals(Color.RED, pixel(green, 112, 32));
        // The red sticker's corner has moved with it to (182, 32), and its handle is gone.
        assertNotEquals(Color.RED, pixel(red, 182, 32));

        // Tapping the green sticker's delete handle at (112, 32) removes it and leaves the red
        // one.
        touch(layout, 50, MotionEvent.ACTION_DOWN, 112, 32);
        assertEquals(1, layout.getChildCount());
        assertSame(red, layout.getChildAt(0));

        // the resize handle, pulled from 48 to 96 away from the centre, doubles the sticker
        touch(layout, 60, MotionEvent.ACTION_DOWN, 230, 80);
        touch(layout, 70, MotionEvent.ACTION_UP, 230, 80);
        // With the green sticker gone, x = 170 is left of the red sticker's edge at 182 and shows
        // nothing.
        assertEquals(0, Color.alpha(pixel(layout, 170, 80)));
        // The resize handle sits at centre plus 48 on each axis: (230 + 48, 80 + 48).
        touch(layout, 80, MotionEvent.ACTION_DOWN, 278, 128);
        touch(layout, 90, MotionEvent.ACTION_MOVE, 326, 176);
        touch(layout, 100, MotionEvent.ACTION_UP, 326, 176);
        // A half-size of 96 makes the sticker 192 wide, spanning x 134 to 326, so it now covers x
        // = 170.
        assertEquals(RED_STICKER, pixel(layout, 170, 80));
    }
}
