/*
 * Places one bitmap on its view through a matrix built from a centre, a scale and an angle, and
 * lets touches move, resize and turn it. corners rebuilds that matrix both for onDraw and on each
 * touch down, so drawing and hit tests use the same placement. The first call after layout centres
 * the image and shrinks it to fit. A touch down picks a mode from where it lands: the delete
 * handle, the resize handle, the image, or nothing. Moves then act on that mode, measured from
 * lastX and lastY. The listener is told about deletes, first selection and being brought to the
 * top.
 */
package v.streets.apps.facycamera1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A sticker over the photo. It covers the area it is given and draws its image through its own
 * matrix, first in the middle. In edit mode it draws a frame with a delete handle at the top left
 * and a resize/rotate handle at the bottom right.
 */
public class StickerImageView extends ImageView {

    /**
     * Callbacks for the hosting screen. None is sent while no listener is set.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerImageView stickerImageView);

        void onTop(StickerImageView stickerImageView);
    }

    private static final int NONE = 0, DRAG = 1, RESIZE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The handle radius is 12 dp in pixels. A touch within twice this distance of a handle centre
     * hits that handle, and frame lines are drawn a sixth of it wide.
     */
    private final float handle;
    /**
     * placed is set once the view has a size and the first placement is done. It is never reset,
     * so a new bitmap keeps the current centre, scale and angle.
     */
    private boolean placed, isInEdit;
    private float centerX, centerY, scale = 1, degrees, lastX, lastY;
    private int mode = NONE;
    private OperationListener operationListener;

    public StickerImageView(Context context) {
        super(context);
        handle = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(handle / 6);
    }

    @Override
    public void setImageResource(int resId) {
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    // Sets the matrix and returns the image's corners on the view, clockwise from the top left.
    private float[] corners() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The first placement waits for a laid-out width; until then the defaults of centre 0, 0
        // and scale 1 are used. For example, a 400 x 200 image in a 320 x 480 view gets scale 0.8
        // and is centred at 160, 240.
        if (!placed && getWidth() > 0) {
            placed = true;
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
            // an image larger than the area starts fitted into it
            scale = Math.min(1, Math.min(getWidth() / (float) w, getHeight() / (float) h));
        }
        // The order matters: the image's centre is first moved to the origin, so that scale and
        // rotation act about it, and only then is it placed at centerX, centerY.
        matrix.setTranslate(-w / 2f, -h / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        matrix.postTranslate(centerX, centerY);
        float[] p = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        float[] p = corners();
        canvas.drawBitmap(bitmap, matrix, paint);
        if (isInEdit) {
            paint.setColor(Color.WHITE);
            // This joins each corner to the next one and wraps from the last corner back to the
            // first, which draws the four edges.
            for (int i = 0; i < p.length; i += 2)
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % p.length], p[(i + 3) % p.length], paint);
            paint.setColor(Color.RED);
            canvas.drawCircle(p[0], p[1], handle, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p[4], p[5], handle, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null)
            return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                mode = NONE;
                // Handles are tested before the body, so a touch on a handle never starts a drag.
                // A hit on the delete handle only sends the callback and leaves the mode at NONE.
                if (isInEdit && near(p[0], p[1], x, y)) {
                    if (operationListener != null)
                        operationListener.onDeleteClick();
                } else if (isInEdit && near(p[4], p[5], x, y)) {
                    mode = RESIZE;
                } else if (contains(x, y)) {
                    mode = DRAG;
                    if (operationListener != null) {
                        if (!isInEdit)
                            operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                } else {
                    // not on this sticker: the view under it gets the touch
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (mode == RESIZE) {
                    // scales by the change of distance from the centre and turns by the change of angle
                    double before = Math.hypot(lastX - centerX, lastY - centerY);
                    // Moving from 100 to 150 pixels away from the centre multiplies the scale by
                    // 1.5. A last point that lies on the centre leaves the scale as it is rather
                    // than dividing by zero.
                    if (before > 0)
                        scale *= (float) (Math.hypot(x - centerX, y - centerY) / before);
                    degrees += angle(x, y) - angle(lastX, lastY);
                }
                invalidate();
                break;
            // Up, cancel and any other action end the gesture.
            default:
                mode = NONE;
        }
        // This is stored after every handled event, so the next move is measured from here.
        lastX = x;
        lastY = y;
        return true;
    }

    private boolean near(float px, float py, float x, float y) {
        return Math.hypot(x - px, y - py) <= 2 * handle;
    }

    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // This maps the touch back into bitmap coordinates, so the test follows the turned and
        // scaled outline rather than its bounding box. It uses the matrix from the last corners
        // call.
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }
}
