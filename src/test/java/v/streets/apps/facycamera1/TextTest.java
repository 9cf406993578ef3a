/*
 * Robolectric tests of TextFragment over a photo opened in EditActivity. openText presses the text
 * button and idles until the fragment sits in the container. Each text press adds a
 * StickerTextView to saveLayout, and typeAfterDoubleTap double-taps its centre and fills the
 * dialog that opens. The tests style the text and read its drawn bitmap for colours. They then
 * check that confirming writes the text into the photo without the red handle, and that deleting
 * plus back leaves the shown Bitmap the same object.
 */
package v.streets.apps.facycamera1;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static v.streets.apps.facycamera1.StartTest.drawn;
import static v.streets.apps.facycamera1.StartTest.shown;
import static v.streets.apps.facycamera1.StartTest.touch;

@RunWith(RobolectricTestRunner.class)
public class TextTest {
    /**
     * Event clock shared by every touch in a test; it only grows, so timestamps stay ordered
     * across helpers.
     */
    long time;

    /**
     * Depth-first search that checks the view itself first, then each child in order; it returns
     * null when nothing matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    // the delete handle is red; nothing else drawn here is
    static boolean has(Bitmap bitmap, int color) {
        // Exact ARGB match; a miss scans all width × height pixels.
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == color)
                    return true;
        return false;
    }

    static TextFragment openText(EditActivity edit) {
        edit.findViewById(R.id.text).performClick();
        // The fragment transaction must commit before the container is queried.
        shadowOf(Looper.getMainLooper()).idle();
        return (TextFragment) edit.getFragmentManager().findFragmentById(R.id.container);
    }

    void typeAfterDoubleTap(View layout, String text) {
        // Each tap ends 50 ms after it starts, and the next starts 100 ms later; all land at the
        // layout centre (160, 80).
        for (int i = 0; i < 2; i++) {
            touch(layout, time += 100, MotionEvent.ACTION_DOWN, 160, 80);
            touch(layout, time += 50, MotionEvent.ACTION_UP, 160, 80);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first EditText in the dialog's view tree takes the text before the positive button
        // confirms it.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textIsTypedStyledAndDrawnIntoThePhoto() throws Exception {
        EditActivity edit = StartTest.openPhoto();
        TextFragment fragment = openText(edit);
        fragment.getView().findViewById(R.id.text).performClick();
        // The text press adds the new StickerTextView at child index 1 of saveLayout.
        StickerTextView first = (StickerTextView) fragment.saveLayout.getChildAt(1);
        typeAfterDoubleTap(fragment.saveLayout, "Hi");
        assertEquals("Hi", first.getText().toString());

        fragment.getView().findViewById(R.id.size).performClick();
        Bitmap before = drawn(first);
        fragment.seekBar.setProgress(200);
        // before is reassigned inside the check, so the font comparison is made against the
        // resized drawing.
        assertFalse(before.sameAs(before = drawn(first)));
        fragment.getView().findViewById(R.id.font).performClick();
        fragment.twList.performItemClick(null, 1, 0);
        assertFalse(before.sameAs(drawn(first)));
        fragment.getView().findViewById(R.id.color).performClick();
        // Cell 5 of the colour grid is expected to turn the text green.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class)
                .performItemClick(null, 5, 0);
        assertTrue(has(drawn(first), Color.GREEN));

        // move it down, add a second text and edit it to empty: the first one's controls hide
        touch(fragment.saveLayout, time += 500, MotionEvent.ACTION_DOWN, 160, 80);
        touch(fragment.saveLayout, time += 50, MotionEvent.ACTION_MOVE, 160, 130);
        touch(fragment.saveLayout, time += 50, MotionEvent.ACTION_UP, 160, 130);
        fragment.getView().findViewById(R.id.text).performClick();
        StickerTextView second = (StickerTextView) fragment.saveLayout.getChildAt(2);
        // Adding the second text still leaves the first one's red handle drawn.
        assertTrue(has(drawn(first), Color.RED));
        typeAfterDoubleTap(fragment.saveLayout, "");
        assertEquals("", second.getText().toString());
        assertFalse(has(drawn(first), Color.RED));

        fragment.getView().findViewById(R.id.check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Check closes the fragment and writes the text into the photo.
        assertNull(edit.getFragmentManager().findFragmentById(R.id.container));
        Bitmap photo = shown(edit.imageView);
        assertEquals(MainActivity.width, photo.getWidth());
        // The result is MainActivity.width wide and half that high, and it holds the green text
        // without the red handle.
        assertEquals(MainActivity.width / 2, photo.getHeight());
        assertTrue(has(photo, Color.GREEN));
        assertFalse(has(photo, Color.RED));
    }

    @Test
    public void deleteHandleRemovesTheTextAndBackLeavesThePhotoUnchanged() throws Exception {
        EditActivity edit = StartTest.openPhoto();
        Bitmap photo = shown(edit.imageView);
        TextFragment fragment = openText(edit);
        fragment.getView().findViewById(R.id.text).performClick();
        // the placeholder is fitted to the photo's width, so its delete handle is at the left
        touch(fragment.saveLayout, 0, MotionEvent.ACTION_DOWN, 2, 64);
        // Only one child remains in saveLayout once the placeholder is deleted.
        assertEquals(1, fragment.saveLayout.getChildCount());
        fragment.getView().findViewById(R.id.text).performClick();
        fragment.getView().findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(edit.getFragmentManager().findFragmentById(R.id.container));
        // Back discards the new text, so imageView still shows the very same Bitmap object.
        assertSame(photo, shown(edit.imageView));
    }
}
