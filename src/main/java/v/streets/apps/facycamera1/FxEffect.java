/*
 * Previews a colour filter on the shared EditActivity.orignalBitmap and then applies it. Tapping a
 * child of the filters strip builds a ColorMatrix from that child's index, keeps it in colorMatrix
 * and sets it on the preview, without touching the bitmap. Check draws the original through that
 * matrix into a new ARGB_8888 bitmap of the same size, stores it back in the shared field,
 * broadcasts "Bitmap.change" and finishes. Back finishes and changes nothing.
 */
package v.streets.apps.facycamera1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Colour filters for EditActivity.orignalBitmap: a tap on the strip previews one, check applies
 * it and sends "Bitmap.change".
 */
public class FxEffect extends Activity implements View.OnClickListener {

    // 1 makes EditActivity mirror the photo it opens
    public static int roateBitmap;

    ImageView imageView;
    LinearLayout filters;
    /**
     * The matrix starts as identity, so pressing check without choosing a filter stores an
     * unchanged copy.
     */
    ColorMatrix colorMatrix = new ColorMatrix();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_effect);

        imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageBitmap(EditActivity.orignalBitmap);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.check).setOnClickListener(this);
        filters = (LinearLayout) findViewById(R.id.filters);
        for (int i = 0; i < filters.getChildCount(); i++)
            filters.getChildAt(i).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.check:
                Bitmap bitmap = Bitmap.createBitmap(EditActivity.orignalBitmap.getWidth(),
                        EditActivity.orignalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                // Drawing through a Paint's colour filter writes the previewed effect into the
                // pixels themselves.
                new Canvas(bitmap).drawBitmap(EditActivity.orignalBitmap, 0, 0, paint);
                EditActivity.orignalBitmap = bitmap;
                sendBroadcast(new Intent().setAction("Bitmap.change"));
                finish();
                break;
            default:
                // Any click that isn't back or check comes from a strip child, and its index picks
                // the filter. Index 0, and any index past 3, gives the identity matrix.
                colorMatrix = filter(filters.indexOfChild(view));
                imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                break;
        }
    }

    // the filters in the strip's order: original, grey, sepia, invert
    static ColorMatrix filter(int position) {
        ColorMatrix matrix = new ColorMatrix();
        switch (position) {
            case 1:
                // Saturation 0 sets R, G and B each to the same weighted sum of them, so a grey
                // pixel has three equal channels.
                matrix.setSaturation(0);
                break;
            case 2:
                matrix.setSaturation(0);
                ColorMatrix tone = new ColorMatrix();
                // For sepia the grey result is then scaled per channel, so a grey level of 200
                // becomes red 200, green 178 and blue 142.
                tone.setScale(1f, 0.89f, 0.71f, 1f);
                matrix.postConcat(tone);
                break;
            case 3:
                // For invert, each colour channel becomes 255 minus itself while alpha is kept, so
                // red 255, 0, 0 becomes 0, 255, 255.
                matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
        }
        return matrix;
    }
}
