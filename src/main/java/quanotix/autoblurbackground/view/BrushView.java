/*
 * Reveals a sharp bitmap wherever the user paints. The brush paint carries a BitmapShader of the
 * sharp image, so every point or line drawn onto the offscreen painted bitmap copies the sharp
 * pixels beneath it. onDraw then shows only that bitmap at the origin. Touch coordinates map one
 * to one onto the bitmap, so the view must sit unscaled at the sharp bitmap's size.
 */
package quanotix.autoblurbackground.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lies over the blurred image, at the sharp bitmap's size. Where a finger paints, with a round
 * brush of the point size, the sharp bitmap shows through; elsewhere this view is see-through.
 */
public class BrushView extends View {
    /** The sharp pixels painted so far; transparent where nothing was painted. */
    private final Bitmap painted;
    private final Canvas paintedCanvas;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public BrushView(Context context, Bitmap sharp) {
        super(context);
        painted = Bitmap.createBitmap(sharp.getWidth(), sharp.getHeight(), Bitmap.Config.ARGB_8888);
        paintedCanvas = new Canvas(painted);
        // CLAMP repeats the edge pixels where a round stroke reaches past the image, instead of
        // tiling the image.
        brush.setShader(new BitmapShader(sharp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeWidth(50);
    }

    public void setPOINTSIZE(int size) {
        // The new width applies from the next stroke on; what is already painted keeps its width.
        brush.setStrokeWidth(size);
    }

    public void reset() {
        painted.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch-down draws a point rather than a line, so a plain tap still leaves a round
                // spot as wide as the brush.
                paintedCanvas.drawPoint(x, y, brush);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                paintedCanvas.drawLine(lastX, lastY, x, y, brush);
                break;
        }
        // Kept for the next event's line, so a fast drag leaves a continuous stroke rather than
        // separate dots.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(painted, 0, 0, null);
    }
}
