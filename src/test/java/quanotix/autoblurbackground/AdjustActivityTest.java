/*
 * Drives the adjust tool under Robolectric through the Screens helpers. It opens the editor on a
 * solid image and starts the tool, then checks several things. Each panel button must show only
 * its own panel. The saturation and lightness bars must change the shown pixel in chain order, and
 * the temperature bar must tint the view. Next must hand the tinted result back, while Back must
 * return the editor's earlier bitmap unchanged.
 */
package quanotix.autoblurbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quanotix.autoblurbackground.activity.AdjustActivity;
import quanotix.autoblurbackground.activity.EditingImageActivity;

@RunWith(RobolectricTestRunner.class)
public class AdjustActivityTest {

    private static void move(AdjustActivity adjust, int barId, int progress) {
        ((SeekBar) adjust.findViewById(barId)).setProgress(progress);
    }

    @Test
    public void barsRenderTheChainTemperatureTintsAndNextHandsItBack() throws Exception {
        // A colour with clearly different channels, so a loss of saturation shows as red and blue
        // moving together.
        Bitmap image = Screens.solid(100, 80, Color.rgb(200, 100, 50));
        EditingImageActivity editor = Screens.openEditor(image);
        // The last argument is the request code, 1, which matches the code EditorTest expects for
        // the first tool.
        AdjustActivity adjust = Screens.openTool(editor, R.id.ll_Adjust, 1);

        int[] items = {R.id.lll_Hue, R.id.lll_Sat, R.id.lll_Br, R.id.lll_Cont, R.id.lll_Temp, R.id.lll_Glow, R.id.lll_Lightness};
        int[] panels = {R.id.ll_Hue_Panel, R.id.ll_Saturation_Panel, R.id.ll_Bright_Panel, R.id.ll_Contrast_Panel,
                R.id.ll_Temp_Panel, R.id.ll_Glow_Panel, R.id.ll_Lightness_Panel};
        // Clicking item i must leave panel i visible and every other panel GONE, so the panels
        // behave as an exclusive set.
        for (int i = 0; i < items.length; i++) {
            adjust.findViewById(items[i]).performClick();
            for (int j = 0; j < panels.length; j++) {
                assertEquals(i == j ? View.VISIBLE : View.GONE, adjust.findViewById(panels[j]).getVisibility());
            }
        }

        // Saturation at 0 leaves next to no colour; lightness, later in the chain, then lightens that.
        move(adjust, R.id.satbar, 0);
        int grey = Screens.shown(adjust, R.id.adjust_iv_Original_Image).getPixel(50, 40);
        assertTrue(Math.abs(Color.red(grey) - Color.blue(grey)) < 15);
        move(adjust, R.id.lightbar, 260);
        int light = Screens.shown(adjust, R.id.adjust_iv_Original_Image).getPixel(50, 40);
        assertTrue(Math.abs(Color.red(light) - Color.blue(light)) < 15);
        // The greyed pixel is the baseline here, which isolates the lightness step from the
        // saturation one.
        assertEquals(Color.green(grey) + 60, Color.green(light), 2);

        // The warmest temperature tints the image view: blue * 72 / 255.
        move(adjust, R.id.tempbar, 100);
        Screens.idle();
        // The tint is drawn by the view rather than baked into the bitmap, so the check captures
        // the drawn frame instead of reading the shown bitmap.
        int warm = Screens.capture(adjust.findViewById(R.id.adjust_fl_Main)).getPixel(50, 40);
        // For example, a light blue of 120 gives an expected warm blue of 120 * 72 / 255 = 33 by
        // integer division.
        assertEquals(Color.blue(light) * 72 / 255, Color.blue(warm), 2);

        adjust.findViewById(R.id.adjust_Next).performClick();
        Bitmap handedBack = Screens.returnToEditor(editor, adjust);
        // Next must hand back exactly the pixels seen on screen, tint included.
        assertEquals(warm, handedBack.getPixel(50, 40));

        AdjustActivity again = Screens.openTool(editor, R.id.ll_Adjust, 1);
        move(again, R.id.satbar, 0);
        again.findViewById(R.id.adjust_Back).performClick();
        // Back must discard the saturation change and return the very object the editor already
        // held, which is why this uses assertSame rather than comparing pixels.
        assertSame(handedBack, Screens.returnToEditor(editor, again));
    }
}
