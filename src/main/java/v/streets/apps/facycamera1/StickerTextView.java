/*
 * Renders a string into a bitmap and shows it through StickerImageView, so text can be dragged,
 * resized and turned like any sticker. Each setter changes textPaint or the text and then renders
 * a new bitmap sized to the text, while the parent's centre, scale and angle carry over. The class
 * installs its own parent listener, which removes the view on delete and, when the view is brought
 * to the top, reports onEdit and then onClick to this class's listener. A double tap, counted only
 * on touches the parent took, calls performClick.
 */
package v.streets.apps.facycamera1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A text sticker: it draws its text into the image it shows as a StickerImageView, so it moves,
 * scales, turns and is deleted the same way. A double tap performs its click.
 */
public class StickerTextView extends StickerImageView {

    public interface OperationListener {
        void onClick(Context context, StickerTextView stickerTextView);

        void onDelete();

        void onEdit(Context context, View view);
    }

    /**
     * Padding in pixels on every side of the rendered text.
     */
    private static final int PAD = 8;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private String text = "";
    private OperationListener operationListener;

    public StickerTextView(Context context) {
        super(context);
        textPaint.setTextSize(120);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return performClick();
            }
        });
        // The listener is set through super, so the parent's field holds this adapter. This
        // class's setOperationListener overloads rather than overrides, because its parameter type
        // differs, and it only sets the text listener.
        super.setOperationListener(new StickerImageView.OperationListener() {
            // The view removes itself from its parent, which must be a ViewGroup, before it tells
            // the listener.
            @Override
            public void onDeleteClick() {
                ((ViewGroup) getParent()).removeView(StickerTextView.this);
                if (operationListener != null)
                    operationListener.onDelete();
            }

            @Override
            public void onEdit(StickerImageView stickerImageView) {
            }

            @Override
            public void onTop(StickerImageView stickerImageView) {
                if (operationListener != null) {
                    operationListener.onEdit(getContext(), StickerTextView.this);
                    operationListener.onClick(getContext(), StickerTextView.this);
                }
            }
        });
        // Rendering here gives the parent a bitmap from the start, so touches are handled as soon
        // as the view is laid out.
        setInEdit(true);
        render();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // only touches the sticker takes can make a double tap
        boolean taken = super.onTouchEvent(event);
        if (taken)
            detector.onTouchEvent(event);
        return taken;
    }

    public void setText(String text) {
        this.text = text;
        render();
    }

    public CharSequence getText() {
        return text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        render();
    }

    public void setFontType(Typeface typeface) {
        textPaint.setTypeface(typeface);
        render();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        render();
    }

    // a width of 0 removes the shadow
    public void setShadowColor(int color, int width) {
        textPaint.setShadowLayer(width, 0, 0, color);
        render();
    }

    public void setControlItemsHidden(boolean hidden) {
        setInEdit(!hidden);
    }

    public void setControlsVisibility(boolean visible) {
        setInEdit(visible);
    }

    private void render() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The width is the measured text plus PAD on each side, and the height runs from ascent to
        // descent plus PAD on each side. With an ascent of -100 and a descent of 30, the bitmap is
        // 146 tall and the baseline sits at 108, so the tops of the glyphs land on PAD.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(textPaint.measureText(text)) + 2 * PAD,
                (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * PAD, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, PAD, PAD - metrics.ascent, textPaint);
        setImageBitmap(bitmap);
    }
}
