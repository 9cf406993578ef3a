package v.streets.apps.facycamera1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The frames, stickers and fonts the editor offers, and the bitmap sizing it opens photos with.
 */
public class ExtraClass {

    public static int[] frameArray = {R.drawable.frame1, R.drawable.frame2};

    public static ArrayList<Integer> sticker_array = new ArrayList<>(Arrays.asList(
            R.drawable.sticker1, R.drawable.sticker2));

    // asset paths, read with Typeface.createFromAsset
    public static String[] fontName = {"fonts/DejaVuSerif.ttf", "fonts/DejaVuSansMono-Bold.ttf"};

    // Decodes the file at the largest power-of-two reduction that still covers width x height.
    public static Bitmap resizeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width
                && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    // Scales the bitmap to fit inside width x height, keeping its aspect.
    public static Bitmap resizing_bitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(),
                (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
