/*
 * Robolectric tests of starting the app and the editor, plus helpers that the other tests share.
 * openPhoto writes a test photo to the cache, goes through MainActivity's pick flow with a faked
 * picker result and builds the EditActivity it starts. shown reads the bitmap an ImageView holds,
 * drawn and pixel render a view after idling the looper, and touch sends one motion event. The
 * tests check that the photo is fitted to the screen width, that the ad view is hidden when there
 * is no mobile network, that a frame covers the photo and can be removed, and that back finishes
 * the editor.
 */
package v.streets.apps.facycamera1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // The way a user opens a photo: start, pick a 400 x 200 photo (yellow left half, cyan right
    // half; the controls' handles are red and blue) in the system picker, and the editor opens.
    static EditActivity openPhoto() throws Exception {
        // The yellow rectangle covers x 0 to 200, which is the left half.
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.CYAN);
        Paint yellow = new Paint();
        yellow.setColor(Color.YELLOW);
        canvas.drawRect(0, 0, 200, 200, yellow);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.pick).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The picker result is a file uri, and the editor must be started with that file's path.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(file.getPath(), edit.getStringExtra("path"));
        // visible() attaches the window, so the views get the sizes that the layout checks need.
        return Robolectric.buildActivity(EditActivity.class, edit).setup().visible().get();
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static Bitmap drawn(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int pixel(View view, int x, int y) {
        return drawn(view).getPixel(x, y);
    }

    static void touch(View view, long time, int action, float x, float y) {
        shadowOf(Looper.getMainLooper()).idle();
        // The event has down time 0, the given event time and meta state 0. Idling first lets
        // pending layout and posted work run before the touch.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pickedPhotoOpensFittedToTheScreen() throws Exception {
        EditActivity edit = openPhoto();
        // The default test screen is portrait, and the fitting checks rely on that.
        assertTrue(MainActivity.width > 0 && MainActivity.height > MainActivity.width);
        Bitmap photo = shown(edit.imageView);
        // The 2 : 1 photo is scaled to the screen width, so its height is half of that width, and
        // the save area matches its width.
        assertEquals(MainActivity.width, photo.getWidth());
        assertEquals(MainActivity.width / 2, photo.getHeight());
        assertEquals(photo.getWidth(), edit.saveLayout.getWidth());
        assertEquals(Color.YELLOW, photo.getPixel(10, 10));
        assertEquals(Color.CYAN, photo.getPixel(photo.getWidth() - 10, 10));
    }

    @Test
    public void photoOpensOnADeviceWithoutAMobileRadio() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With no mobile network info the editor must still open, with the ad view gone.
        assertEquals(View.GONE, openPhoto().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void frameCoversThePhotoAndNoneTakesItOff() throws Exception {
        EditActivity edit = openPhoto();
        edit.findViewById(R.id.frame).performClick();
        assertEquals(View.VISIBLE, edit.twFrameLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // There is one list child per frame. The looper is idled first so that the list has laid
        // out its children.
        assertEquals(ExtraClass.frameArray.length, edit.twFrameList.getChildCount());

        edit.twFrameList.performItemClick(edit.twFrameList.getChildAt(1), 1, 0);
        Bitmap frame = shown(edit.frameImage);
        // The chosen frame is sized to the photo and drawn over it. Cyan shows through in the
        // middle, and the given colour appears at x 16.
        assertEquals(EditActivity.orignalBitmap.getWidth(), frame.getWidth());
        assertEquals(EditActivity.orignalBitmap.getHeight(), frame.getHeight());
        assertEquals(Color.CYAN, pixel(edit.saveLayout, 200, 80));
        assertEquals(0xff2050d0, pixel(edit.saveLayout, 16, 80));

        edit.noneFrame.performClick();
        assertNull(shown(edit.frameImage));
    }

    @Test
    public void backLeavesTheEditor() throws Exception {
        EditActivity edit = openPhoto();
        edit.findViewById(R.id.back).performClick();
        assertTrue(edit.isFinishing());
    }
}
