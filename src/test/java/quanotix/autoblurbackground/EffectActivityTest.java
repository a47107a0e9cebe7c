/*
 * Drives the effect tool that the editor opens with request code 3 on a flat coloured 60x40 image.
 * It checks the tool by reading one pixel of what the tool draws. The first test goes through the
 * list's rows, taps them and hands the chosen result back to the editor through
 * Screens.returnToEditor. The second test applies each of the 18 list filters and the extra filter
 * in turn, and checks each against the colour it started from.
 */
package quanotix.autoblurbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import quanotix.autoblurbackground.activity.EditingImageActivity;
import quanotix.autoblurbackground.activity.EffectActivity;
import quanotix.autoblurbackground.activity.EffectFilters;

@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {

    /**
     * Its red, green and blue all differ (200 > 120 > 60), so a grey result shows as equal
     * channels and a tint shows as one channel rising or falling. The sepia check compares against
     * its red-to-blue spread, 200 - 60 = 140.
     */
    private static final int COLOURED = Color.rgb(200, 120, 60);

    /**
     * Draws the main frame rather than reading the bitmap, so any colour filter set on its image
     * view is part of the pixel.
     */
    private static int shownPixel(EffectActivity effect) {
        return Screens.capture(effect.findViewById(R.id.effect_fl_Main)).getPixel(20, 20);
    }

    @Test
    public void listPreviewsPickAndNextHandBackTheFilteredImage() throws Exception {
        EditingImageActivity editor = Screens.openEditor(Screens.solid(60, 40, COLOURED));
        EffectActivity effect = Screens.openTool(editor, R.id.ll_Effect, 3);
        RecyclerView list = effect.findViewById(R.id.effect_list);
        // The list has 18 rows; the nineteenth filter in the second test is reached only through
        // EffectFilters.applyExtraEffect.
        assertEquals(18, list.getAdapter().getItemCount());
        String[] names = {"Original", "Grey", "Sepia", "Bloom"};
        for (int i = 0; i < names.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) row.findViewById(R.id.effect_name)).getText().toString());
            ImageView preview = row.findViewById(R.id.effect_img);
            assertNotNull(preview.getDrawable());
            // Only row 0, Original, previews without a colour filter.
            assertEquals(i == 0, preview.getColorFilter() == null);
        }

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Lets the tap's redraw and row-background change run before the screen is read.
        Screens.idle();
        int grey = shownPixel(effect);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        // The picked row is marked with the grey1 background.
        assertEquals(effect.getResources().getColor(R.color.grey1),
                ((ColorDrawable) list.findViewHolderForAdapterPosition(1).itemView.getBackground()).getColor());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.idle();
        // Picking Original clears the filter, so the source colour shows unchanged.
        assertNull(((ImageView) effect.findViewById(R.id.effect_iv_Original_Image)).getColorFilter());
        assertEquals(COLOURED, shownPixel(effect));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        int sepia = shownPixel(effect);
        // A second row tapped before the list is laid out again has no position yet, and is let go.
        list.getChildAt(1).performClick();
        effect.findViewById(R.id.effect_Next).performClick();
        // The editor gets the sepia result, not the grey or the Original, and nothing from the tap
        // that was let go.
        assertEquals(sepia, Screens.returnToEditor(editor, effect).getPixel(20, 20));
    }

    @Test
    public void eachOfTheNineteenFiltersDoesWhatItsNameSays() throws Exception {
        EditingImageActivity editor = Screens.openEditor(Screens.solid(60, 40, COLOURED));
        EffectActivity effect = Screens.openTool(editor, R.id.ll_Effect, 3);
        int[] out = new int[19];
        Set<Integer> distinct = new HashSet<>();
        for (int i = 0; i < 19; i++) {
            if (i < 18) {
                effect.onEffectSelected(i);
            } else {
                EffectFilters.applyExtraEffect((ImageView) effect.findViewById(R.id.effect_iv_Original_Image));
            }
            out[i] = shownPixel(effect);
            distinct.add(out[i]);
        }
        // All 19 pixels must differ, so no two filters give the same result on this input.
        assertEquals(19, distinct.size());
        assertEquals(COLOURED, out[0]);
        assertTrue(Color.red(out[1]) == Color.green(out[1]) && Color.green(out[1]) == Color.blue(out[1]));
        // Sepia keeps a warm ordering, red > green > blue, but with a narrower spread than the
        // source.
        assertTrue(Color.red(out[2]) > Color.green(out[2]) && Color.green(out[2]) > Color.blue(out[2]));
        assertTrue(Color.red(out[2]) - Color.blue(out[2]) < 200 - 60);
        // Filter 9 pushes blue up and red down.
        assertTrue(Color.blue(out[9]) > Color.blue(COLOURED) && Color.red(out[9]) < Color.red(COLOURED));
        // Filter 14 pushes green up and red down.
        assertTrue(Color.green(out[14]) > Color.green(COLOURED) && Color.red(out[14]) < Color.red(COLOURED));
        // Filter 7 lowers red plus green below the source's 200 + 120 = 320.
        assertTrue(Color.red(out[7]) + Color.green(out[7]) < Color.red(COLOURED) + Color.green(COLOURED));
        assertEquals(Color.rgb(55, 135, 195), out[18]);
    }
}
