/*
 * Draws one sticker bitmap through a matrix and lets touches edit it. setBitmap fits and centres
 * the bitmap once the view has a size. onTouchEvent then adds to that same matrix: a translation
 * for drags, and a scale plus rotation for the bottom-right control. onDraw and the hit tests read
 * the matrix back through corners and its inverse. The listener must be set before the first touch
 * lands on the sticker, since touch-down calls it unconditionally.
 */
package quanotix.autoblurbackground.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A movable sticker. The view fills the whole sticker layer and draws its bitmap, which a finger
 * drags. In edit mode it draws a frame, a delete control at the top left corner and a
 * scale-and-rotate control at the bottom right one. A touch outside the bitmap and its controls is
 * not consumed, so it reaches what lies beneath.
 */
public class StickerView extends View {

    /**
     * Called on touch-down: onRemove when the delete control is hit, and onSelect then
     * onBringToFront when the bitmap or the scale control is grabbed.
     */
    public interface StickerOperationListener {
        void onRemove();

        void onSelect(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    private Bitmap bitmap;
    /** Maps the bitmap into this view. */
    private final Matrix matrix = new Matrix();
    /**
     * Guards place so that the first fit runs once per bitmap. After that the matrix holds the
     * user's moves, and later size changes leave it alone.
     */
    private boolean placed;
    private boolean inEdit;
    private StickerOperationListener operationListener;
    private final float controlRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        // 12 dp in pixels. It is both the drawn radius of each control and the hit distance, so
        // what is drawn matches what can be touched.
        controlRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.GREEN);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        // Works whether or not the view has been laid out: at size zero place returns early, and
        // onSizeChanged places the bitmap later.
        place(getWidth(), getHeight());
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        operationListener = listener;
    }

    /** Centres the bitmap once the view has a size, shrunk to fit it where it is larger. */
    private void place(int width, int height) {
        if (placed || bitmap == null || width == 0 || height == 0) {
            return;
        }
        // Shrinks but never enlarges. A 400x200 bitmap in a 200x300 view gets min(1, 0.5, 1.5) =
        // 0.5, while a 100x100 bitmap keeps scale 1.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        // Centres the scaled size: for the 400x200 bitmap at 0.5 in a 200x300 view, the offsets
        // are (200 - 200) / 2 = 0 and (300 - 100) / 2 = 100.
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /** Takes the whole layer without widening it, so that the layer keeps the image's size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under an EXACTLY spec this gives the parent's size. Under AT_MOST or UNSPECIFIED it
        // gives 0, so the view never adds to a wrap_content layer's size.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place(w, h);
    }

    /** The bitmap's corners in this view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean near(float x, float y, float px, float py) {
        // The hit area is a circle of controlRadius around the corner, in view pixels, so it stays
        // the same size however the sticker is scaled.
        return Math.hypot(x - px, y - py) <= controlRadius;
    }

    private boolean onBitmap(float x, float y) {
        // Maps the touch back into bitmap coordinates, so the test follows the sticker's rotation
        // rather than an axis-aligned box around it.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last edge from the bottom-left corner back to the top-left
                // one, closing the frame with four lines.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            // Delete sits at c[0], c[1] (top left) and scale at c[4], c[5] (bottom right), the
            // same points that onTouchEvent tests.
            canvas.drawCircle(c[0], c[1], controlRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], controlRadius, scalePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // The corners are taken before this event changes the matrix, so the move step below
        // pivots on the centre as it stood after the previous event.
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is checked first, so where the two controls overlap on a very small
                // sticker, a touch removes it instead of scaling it.
                if (inEdit && near(x, y, c[0], c[1])) {
                    operationListener.onRemove();
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = MODE_SCALE_ROTATE;
                } else if (onBitmap(x, y)) {
                    mode = MODE_DRAG;
                } else {
                    // Returning false on touch-down means this view gets no further events of the
                    // gesture, so a touch beside the sticker reaches the views or stickers
                    // beneath.
                    return false;
                }
                // Reorders this view to the top of its parent so it draws over, and gets touches
                // before, any overlapping stickers. The listener then hears of the selection and
                // the reordering, in that order.
                bringToFront();
                operationListener.onSelect(this);
                operationListener.onBringToFront(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // lastX and lastY hold the previous event's point, so each move adds only the
                    // step taken since then.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_SCALE_ROTATE) {
                    // Turns and scales about the bitmap's centre, following the finger.
                    float cx = (c[0] + c[4]) / 2;
                    float cy = (c[1] + c[5]) / 2;
                    // The scale is the finger's distance from the centre now divided by its
                    // distance before: going from 50 px to 60 px gives 1.2. The angle is the
                    // change in the finger's direction about the centre, so a quarter turn around
                    // it rotates the sticker by 90 degrees.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(degrees, cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }
        // Stored after every event, touch-down included, so the first move measures from where the
        // finger landed.
        lastX = x;
        lastY = y;
        return true;
    }
}
