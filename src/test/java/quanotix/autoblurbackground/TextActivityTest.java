/*
 * Drives TextActivity under Robolectric, opened from the editor through the Screens helpers, and
 * checks the whole text flow. The Add Text dialog refuses empty or blank text, and its font,
 * text-colour and background pickers all share one RecyclerView. Done turns the dialog's text into
 * one child of the fl_Text layer. Next hands a bitmap back to the editor, and the test reads the
 * text's pixels from it.
 */
package quanotix.autoblurbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quanotix.autoblurbackground.activity.EditingImageActivity;
import quanotix.autoblurbackground.activity.TextActivity;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    /** Shows that list in the dialog and picks its entry at that position. */
    private static void pick(Dialog dialog, int listButton, int position, int clickedId) {
        // The button fills rvTextColor with its own list; the idle lets it lay out, since
        // findViewHolderForAdapterPosition gives null for an unlaid list and the click would then
        // throw.
        dialog.findViewById(listButton).performClick();
        Screens.idle();
        RecyclerView list = dialog.findViewById(R.id.rvTextColor);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(clickedId).performClick();
    }

    /**
     * Loose limits so that edge pixels blended into the background still count: pure red
     * 0xFFFF0000 passes, while white and black fail.
     */
    private static boolean red(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    @Test
    public void redTextInAPickedFontIsAddedAndHandedBack() throws Exception {
        // A plain white 200×160 image, so any red found later can only come from the text or its
        // background.
        EditingImageActivity editor = Screens.openEditor(Screens.solid(200, 160, Color.WHITE));
        TextActivity activity = Screens.openTool(editor, R.id.ll_Text, 6);
        ViewGroup layer = activity.findViewById(R.id.fl_Text);
        activity.findViewById(R.id.ll_Add_Text).performClick();
        Screens.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.edittext);

        // Done with nothing typed must toast, add no sticker and leave the dialog open for another
        // try.
        dialog.findViewById(R.id.iv_done).performClick();
        assertEquals("Please enter text First", ShadowToast.getTextOfLatestToast());
        assertEquals(0, layer.getChildCount());
        assertTrue(dialog.isShowing());
        // Spaces alone, on the clear background, draw nothing: the same toast, no sticker.
        edit.setText("   ");
        dialog.findViewById(R.id.iv_done).performClick();
        // A count of 2 proves a second toast was shown, not the first one read again.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(0, layer.getChildCount());
        assertTrue(dialog.isShowing());

        edit.setText("Hi");
        pick(dialog, R.id.iv_fontstyle, 1, R.id.llFontStyle);
        // The shared list now holds the font entries, three of them.
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.rvTextColor)).getAdapter().getItemCount());
        assertNotSame(Typeface.DEFAULT, edit.getTypeface());
        // In the text-colour list, position 0 is red.
        pick(dialog, R.id.iv_color, 0, R.id.llColor);
        assertEquals(Color.RED, edit.getCurrentTextColor());
        // A swatch tapped before the list is laid out again has no position yet, and is let go.
        ((RecyclerView) dialog.findViewById(R.id.rvTextColor)).getChildAt(2).findViewById(R.id.llColor).performClick();
        assertEquals(Color.RED, edit.getCurrentTextColor());
        // The background list differs from the text-colour list: position 1 is red and position 0
        // is transparent, which puts the background back to clear.
        pick(dialog, R.id.iv_backgroundcolor, 1, R.id.llColor);
        assertEquals(Color.RED, ((ColorDrawable) edit.getBackground()).getColor());
        pick(dialog, R.id.iv_backgroundcolor, 0, R.id.llColor);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) edit.getBackground()).getColor());

        // Done now closes the dialog and adds exactly one sticker to the layer.
        dialog.findViewById(R.id.iv_done).performClick();
        Screens.idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, layer.getChildCount());

        activity.findViewById(R.id.text_Next).performClick();
        Bitmap handedBack = Screens.returnToEditor(editor, activity);
        // Counts red pixels in rows 70–89 across the full width, a band around the middle of the
        // 160-pixel height; row 10 near the top must stay free of red.
        int redPixels = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 70; y < 90; y++) {
                redPixels += red(handedBack.getPixel(x, y)) ? 1 : 0;
            }
        }
        assertTrue(redPixels > 20);
        assertFalse(red(handedBack.getPixel(100, 10)));

        // A second text, on the image handed back, with the red background swatch: the band
        // that holds the white text is red out to the image's edges.
        activity = Screens.openTool(editor, R.id.ll_Text, 6);
        activity.findViewById(R.id.ll_Add_Text).performClick();
        Screens.idle();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("BG");
        // Only the background is picked here, so the text keeps its default colour.
        pick(dialog, R.id.iv_backgroundcolor, 1, R.id.llColor);
        dialog.findViewById(R.id.iv_done).performClick();
        Screens.idle();
        activity.findViewById(R.id.text_Next).performClick();
        handedBack = Screens.returnToEditor(editor, activity);
        assertTrue(red(handedBack.getPixel(3, 80)));
        assertTrue(red(handedBack.getPixel(196, 80)));
        assertFalse(red(handedBack.getPixel(100, 10)));
    }
}
