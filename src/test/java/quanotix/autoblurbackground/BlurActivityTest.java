/*
 * Checks the blur tool under Robolectric on a striped test image, where sharp and blurred pixels
 * differ. The first test paints a horizontal stroke on the BrushView, the top child of the main
 * frame, and expects Next to hand back a bitmap that is sharp under the stroke and blurred far
 * from it. The second test works the brush-size and blur-radius bars, Reset and Back, comparing
 * captured pixels with the source.
 */
package quanotix.autoblurbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quanotix.autoblurbackground.activity.BlurActivity;
import quanotix.autoblurbackground.activity.EditingImageActivity;
import quanotix.autoblurbackground.view.BrushView;

@RunWith(RobolectricTestRunner.class)
public class BlurActivityTest {

    /**
     * A fixed 200 x 150 image lets the test check that the main frame matches the image size
     * exactly.
     */
    private static final int W = 200, H = 150;

    /** Sharp where the brush has painted, blurred elsewhere. */
    private static boolean sharp(Bitmap picture, Bitmap image, int x, int y) {
        // Relies on blurring changing the pixel at (x, y). On a flat-coloured area blurring would
        // leave it equal, and this would report sharp.
        return picture.getPixel(x, y) == image.getPixel(x, y);
    }

    @Test
    public void brushStrokeShowsTheSharpImageAndNextHandsTheScreenBack() throws Exception {
        Bitmap image = Screens.stripes(W, H);
        EditingImageActivity editor = Screens.openEditor(image);
        BlurActivity blur = Screens.openTool(editor, R.id.ll_Blur, 2);
        FrameLayout main = blur.findViewById(R.id.blur_fl_Main);
        assertEquals(W, main.getWidth());
        assertEquals(H, main.getHeight());
        // Taken as the last child, which is drawn above the blurred image and receives touches
        // first.
        BrushView brush = (BrushView) main.getChildAt(main.getChildCount() - 1);
        assertEquals(W, brush.getWidth());

        // With the 50 px starting brush, this stroke covers y 50..100 and, counting its round
        // ends, x 15..105.
        Screens.drag(brush, 40, 75, 80, 75);
        blur.findViewById(R.id.blur_Next).performClick();
        Bitmap handedBack = EditingImageActivity.editedBitmap;
        assertEquals(W, handedBack.getWidth());
        // (60, 75) lies in the middle of the stroke, while (170, 20) is far from it on both axes.
        assertEquals(true, sharp(handedBack, image, 60, 75));
        assertEquals(false, sharp(handedBack, image, 170, 20));
        // The editor must receive the same object that the blur screen left in editedBitmap.
        assertSame(handedBack, Screens.returnToEditor(editor, blur));
    }

    @Test
    public void sizeRadiusResetAndBackWork() throws Exception {
        // Stripes above, and below a red half beside a blue half, where the radius shows.
        Bitmap image = Screens.stripes(W, H);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // The lower half gets flat colour halves, where blurring changes pixels only near x = 100,
        // where red meets blue. This makes the radius measurable at (110, 120).
        new Canvas(image).drawRect(0, 75, 100, H, paint);
        paint.setColor(Color.BLUE);
        new Canvas(image).drawRect(100, 75, W, H, paint);
        EditingImageActivity editor = Screens.openEditor(image);
        BlurActivity blur = Screens.openTool(editor, R.id.ll_Blur, 2);
        View main = blur.findViewById(R.id.blur_fl_Main);
        BrushView brush = (BrushView) ((FrameLayout) main).getChildAt(((FrameLayout) main).getChildCount() - 1);

        // Brush shows its size bar; 20 + 30 = 50 px is the starting size, 100 + 30 the largest.
        blur.findViewById(R.id.iv_Brush).performClick();
        assertEquals(View.VISIBLE, blur.findViewById(R.id.ll_Brush_Size_Panel).getVisibility());
        // A one-pixel drag at (100, 20) with the 50 px brush reaches 25 px around, so y 40 becomes
        // sharp and y 70, 50 px away, does not.
        Screens.drag(brush, 100, 20, 100, 21);
        Bitmap small = Screens.capture(main);
        assertEquals(true, sharp(small, image, 100, 40));
        assertEquals(false, sharp(small, image, 100, 70));
        ((SeekBar) blur.findViewById(R.id.seek_Brush_Size)).setProgress(100);
        // At the largest size, 130 px, the reach is 65 px, so the same drag now covers y 70.
        Screens.drag(brush, 100, 20, 100, 21);
        assertEquals(true, sharp(Screens.capture(main), image, 100, 70));

        // Reset clears the painting and blurs at 15 again, as the screen opened.
        Bitmap opened = Screens.shown(blur, R.id.blur_iv_Original_Image);
        blur.findViewById(R.id.iv_Blur).performClick();
        assertEquals(View.VISIBLE, blur.findViewById(R.id.ll_Blur_Image_Panel).getVisibility());
        ((SeekBar) blur.findViewById(R.id.seek_Blur_Radious)).setProgress(0);
        Bitmap light = Screens.shown(blur, R.id.blur_iv_Original_Image);
        // Radius 0 must change the pixel 10 px to the right of the red-blue edge, which shows that
        // the bar re-blurs the image.
        assertNotEquals(opened.getPixel(110, 120), light.getPixel(110, 120));
        blur.findViewById(R.id.iv_Reset).performClick();
        Screens.idle();
        Bitmap reset = Screens.capture(main);
        // (100, 20) was painted twice above; after Reset it must be blurred again, and the opening
        // pixel must come back unchanged.
        assertEquals(false, sharp(reset, image, 100, 20));
        assertEquals(opened.getPixel(110, 120), reset.getPixel(110, 120));

        blur.findViewById(R.id.blur_Back).performClick();
        // Back discards the strokes and hands the editor's untouched original object back.
        assertSame(image, Screens.returnToEditor(editor, blur));
    }
}
