/*
 * Drives the overlay tool, opened from the editor with request code 4 on a flat 60x40 image. It
 * checks the pixel the tool's image view holds after each pick. Picks go through a helper that
 * scrolls the 22-row list first. The test checks that every pick blends a layer over the untouched
 * source rather than over the last result. It also checks that Next hands the last blend back at
 * the image's own size.
 */
package quanotix.autoblurbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quanotix.autoblurbackground.activity.EditingImageActivity;
import quanotix.autoblurbackground.activity.OverlayActivity;

@RunWith(RobolectricTestRunner.class)
public class OverlayActivityTest {

    private static final int COLOURED = Color.rgb(200, 120, 60);

    private static int shownPixel(OverlayActivity overlay) {
        return Screens.shown(overlay, R.id.overlay_iv_Original_Image).getPixel(20, 20);
    }

    private static void pick(RecyclerView list, int position) {
        // Scrolling and idling lays the row out, since findViewHolderForAdapterPosition returns
        // null for rows not laid out.
        list.scrollToPosition(position);
        Screens.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idle();
    }

    @Test
    public void opensOnNoneAndEachPickBlendsTheUntouchedImage() throws Exception {
        EditingImageActivity editor = Screens.openEditor(Screens.solid(60, 40, COLOURED));
        OverlayActivity overlay = Screens.openTool(editor, R.id.ll_Overlay, 4);
        RecyclerView list = overlay.findViewById(R.id.overlay_list);
        assertEquals(22, list.getAdapter().getItemCount());
        // Row 0, None, starts highlighted; it loses that background once another row is picked.
        assertNotNull(list.findViewHolderForAdapterPosition(0).itemView.getBackground());
        assertEquals(COLOURED, shownPixel(overlay));

        // Item 1 multiplies overlay_17 over the image.
        pick(list, 1);
        // Pixel (0, 0) of the layer drawable gives the expected multiply.
        int layer = BitmapFactory.decodeResource(overlay.getResources(), R.drawable.overlay_17).getPixel(0, 0);
        int multiplied = shownPixel(overlay);
        // Multiply works per channel as source * layer / 255, within 1 for rounding. For example,
        // red 200 under a layer red of 128 gives 100.
        assertEquals(Color.red(COLOURED) * Color.red(layer) / 255, Color.red(multiplied), 1);
        assertEquals(Color.green(COLOURED) * Color.green(layer) / 255, Color.green(multiplied), 1);
        assertEquals(Color.blue(COLOURED) * Color.blue(layer) / 255, Color.blue(multiplied), 1);
        assertNull(list.findViewHolderForAdapterPosition(0).itemView.getBackground());

        // An OVERLAY pick, then item 1 again: blends never stack.
        pick(list, 8);
        int overlaid = shownPixel(overlay);
        pick(list, 1);
        // The same pixel as item 1's first pick, so item 8's blend is not beneath it.
        assertEquals(multiplied, shownPixel(overlay));
        pick(list, 8);
        assertEquals(overlaid, shownPixel(overlay));
        // A second row tapped before the list is laid out again has no position yet, and is let go.
        list.findViewHolderForAdapterPosition(8).itemView.performClick();
        list.getChildAt(0).performClick();

        overlay.findViewById(R.id.overlay_Next).performClick();
        Bitmap handedBack = Screens.returnToEditor(editor, overlay);
        // Width 60 shows the blend was made at the source's size.
        assertEquals(60, handedBack.getWidth());
        assertEquals(overlaid, handedBack.getPixel(20, 20));
    }
}
