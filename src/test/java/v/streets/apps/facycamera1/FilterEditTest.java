/*
 * Robolectric tests that the filter screen and the edit fragment change the photo shown in
 * EditActivity only on check. openFilter clicks the filter button and builds the FxEffect started
 * by that intent. click opens the edit fragment, clicks buttons inside it and idles the main
 * looper so that broadcasts and fragment transactions run, then checks that the fragment is gone.
 */
package v.streets.apps.facycamera1;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static v.streets.apps.facycamera1.StartTest.shown;

@RunWith(RobolectricTestRunner.class)
public class FilterEditTest {

    static FxEffect openFilter(EditActivity edit) {
        edit.findViewById(R.id.filter).performClick();
        return Robolectric.buildActivity(FxEffect.class, shadowOf(edit).getNextStartedActivity())
                .setup().get();
    }

    static void click(EditActivity edit, int button, int... inFragment) {
        edit.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up only after idling, because the transaction started by the
        // button has not run before that.
        Fragment fragment = edit.getFragmentManager().findFragmentById(R.id.container);
        for (int id : inFragment)
            fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(edit.getFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void greyFilterIsShownInTheEditorAndBackKeepsThePhoto() throws Exception {
        EditActivity edit = StartTest.openPhoto();
        Bitmap photo = shown(edit.imageView);
        openFilter(edit).findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(photo, shown(edit.imageView));

        FxEffect fx = openFilter(edit);
        ((ViewGroup) fx.findViewById(R.id.filters)).getChildAt(1).performClick();
        fx.findViewById(R.id.check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The photo's top left is yellow. After the grey filter its three channels must be equal,
        // with red below 255, which shows the pixel really changed.
        int yellow = shown(edit.imageView).getPixel(10, 10);
        assertEquals(Color.red(yellow), Color.green(yellow));
        assertEquals(Color.green(yellow), Color.blue(yellow));
        assertTrue(Color.red(yellow) < 255);
    }

    @Test
    public void flipAndRotateAreShownInTheEditorAndBackKeepsThePhoto() throws Exception {
        EditActivity edit = StartTest.openPhoto();
        Bitmap photo = shown(edit.imageView);
        click(edit, R.id.edit, R.id.back);
        assertSame(photo, shown(edit.imageView));

        click(edit, R.id.edit, R.id.flip, R.id.check);
        // Flipping mirrors the photo, yellow on the left and cyan on the right, so the top left
        // becomes cyan.
        assertEquals(Color.CYAN, shown(edit.imageView).getPixel(10, 10));

        click(edit, R.id.edit, R.id.rotate, R.id.check);
        Bitmap turned = shown(edit.imageView);
        // A quarter turn swaps width and height. Turning the flipped image clockwise puts its cyan
        // left half at the top and its yellow half at the bottom, which the left column shows.
        assertEquals(photo.getHeight(), turned.getWidth());
        assertEquals(photo.getWidth(), turned.getHeight());
        assertEquals(Color.CYAN, turned.getPixel(10, 10));
        assertEquals(Color.YELLOW, turned.getPixel(10, turned.getHeight() - 10));
    }
}
