/*
 * Robolectric tests of saving in EditActivity. save runs the AsyncTask executor inline, clicks
 * save and idles the looper. It then checks that the file is named Image, then digits, then .jpg,
 * in the "Facy Camera" folder of external storage, that it was handed to the media scanner and
 * that it is named in the latest toast. The tests decode the saved JPEG, work the dialog that
 * follows, force a failed write, and call CropBitmapTransparency directly.
 */
package v.streets.apps.facycamera1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    static File save(EditActivity edit) {
        // The inline executor makes the save's background work run on this thread, so it is done
        // before the checks that follow.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        edit.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File file = EditActivity.savedFile;
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Facy Camera"), file.getParentFile());
        assertTrue(file.getName().matches("Image\\d+\\.jpg"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.toString()));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(file.getPath()));
        return file;
    }

    static boolean near(int expected, int actual) {
        // JPEG is lossy, so colours are compared channel by channel, allowing a difference of up
        // to 23 levels rather than requiring an exact match.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    @Test
    public void savedJpegHoldsThePictureAsShown() throws Exception {
        EditActivity edit = StartTest.openPhoto();
        edit.findViewById(R.id.frame).performClick();
        // The first frame and the sticker at position 1 are chosen before saving, so the file must
        // show the photo, the frame and the sticker together.
        edit.twFrameList.performItemClick(null, 0, 0);
        StickerTest.pick(edit, 1);

        File file = save(edit);
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The 400 x 200 photo is saved at 320 x 160, which keeps its 2 : 1 shape.
        assertEquals(320, saved.getWidth());
        assertEquals(160, saved.getHeight());
        // The checked points are cyan on the right, the colour expected at x 4 once the first
        // frame is chosen, the sticker near the centre, and yellow further in on the left.
        assertTrue(near(Color.CYAN, saved.getPixel(280, 80)));
        assertTrue(near(0xffd02020, saved.getPixel(4, 80)));
        assertTrue(near(StickerTest.GREEN_STICKER, saved.getPixel(160, 90)));
        assertTrue(near(Color.YELLOW, saved.getPixel(40, 80)));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The neutral button shares the file. The chooser wraps a send intent whose stream uri
        // must open to the same picture.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // the receiving app opens the saved picture through the shared uri
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(near(Color.CYAN, BitmapFactory.decodeStream(
                edit.getContentResolver().openInputStream(stream)).getPixel(280, 80)));

        // The negative button leaves for MainActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingWithNoStickerStillSaves() throws Exception {
        File file = save(StartTest.openPhoto());
        assertEquals(320, BitmapFactory.decodeFile(file.getPath()).getWidth());
    }

    @Test
    public void aFailedWriteIsNotShownAsSaved() throws Exception {
        EditActivity edit = StartTest.openPhoto();
        // a file stands where the folder should be, so the picture can't be written
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Facy Camera").createNewFile());
        // The executor is set again here, because this test clicks save itself instead of going
        // through save.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        edit.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void cropCutsTheTransparentBorderAndGivesNullWhenAllIsTransparent() {
        EditActivity edit = new EditActivity();
        Bitmap bitmap = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap is fully transparent, and an all-transparent bitmap crops to
        // null.
        assertNull(edit.CropBitmapTransparency(bitmap));
        bitmap.setPixel(2, 3, 0x80ffffff);
        bitmap.setPixel(6, 4, Color.RED);
        // A half-transparent pixel counts as content. The pixels at 2, 3 and 6, 4 bound the
        // result: x from 2 to 6 gives width 5 and y from 3 to 4 gives height 2, and the red pixel
        // lands at 6 - 2, 4 - 3.
        Bitmap cropped = edit.CropBitmapTransparency(bitmap);
        assertEquals(5, cropped.getWidth());
        assertEquals(2, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(4, 1));
    }
}
