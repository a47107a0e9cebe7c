/*
 * Drives the sticker tool, opened from the editor with request code 5 on a white 200x160 image,
 * through touches on the sticker layer and pixel reads of the main frame. Stickers come from a
 * picker dialog fragment tagged Dialog, which must close after a pick. A new sticker is centred at
 * (100, 80), spanning 68 to 132 by 48 to 112, with its delete control at the top-left corner (68,
 * 48). Drags from the middle move a sticker, drags from the bottom-right corner (132, 112) scale
 * and turn it, and a tap on the top-left corner deletes it.
 */
package quanotix.autoblurbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quanotix.autoblurbackground.activity.EditingImageActivity;
import quanotix.autoblurbackground.activity.StickerActivity;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    /** The 64 px stickers are discs; a new one lies in the middle of the 200x160 image. */
    private static final int RED_STICKER = Color.rgb(229, 57, 53), GREEN_STICKER = Color.rgb(67, 160, 71);
    /** The colour of a sticker's delete control, drawn in edit mode. */
    private static final int DELETE_CONTROL = Color.RED;

    /** Opens the picker and picks its sticker at that position. */
    private static void addSticker(StickerActivity activity, int position) {
        activity.findViewById(R.id.ll_Add_Sticker).performClick();
        Screens.idle();
        // The picker is found by its fragment tag.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
        RecyclerView list = picker.getDialog().findViewById(R.id.sticker_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idle();
        // A pick must dismiss the picker.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog"));
    }

    private static Bitmap screen(StickerActivity activity) {
        return Screens.capture(activity.findViewById(R.id.sticker_fl_Main));
    }

    private static void tap(View view, float x, float y) {
        // Down then up at one spot, with no move between them, makes a tap.
        Screens.touch(view, MotionEvent.ACTION_DOWN, x, y);
        Screens.touch(view, MotionEvent.ACTION_UP, x, y);
        Screens.idle();
    }

    @Test
    public void twoStickersOneDraggedOneDeletedAndNextHandsTheImageBack() throws Exception {
        EditingImageActivity editor = Screens.openEditor(Screens.solid(200, 160, Color.WHITE));
        StickerActivity activity = Screens.openTool(editor, R.id.ll_Sticker, 5);
        ViewGroup layer = activity.findViewById(R.id.fl_Sticker);
        addSticker(activity, 0);
        addSticker(activity, 1);
        assertEquals(2, layer.getChildCount());
        Bitmap added = screen(activity);
        // The second sticker lies over the first at the middle, so its green shows.
        assertEquals(GREEN_STICKER, added.getPixel(100, 80));
        assertEquals(DELETE_CONTROL, added.getPixel(68, 48));

        // Drags the green sticker 60 px left, centring it at (40, 80), where it spans 8 to 72.
        Screens.drag(layer, 100, 80, 40, 80);
        // (120, 80) is beyond the moved green sticker, so it hits the red one still at the middle,
        // which puts red's delete control at (68, 48).
        tap(layer, 120, 80);
        // Deletes the red sticker.
        tap(layer, 68, 48);
        assertEquals(1, layer.getChildCount());

        activity.findViewById(R.id.sticker_Next).performClick();
        Bitmap handedBack = Screens.returnToEditor(editor, activity);
        // The image keeps the moved green sticker and shows white where red was.
        assertEquals(GREEN_STICKER, handedBack.getPixel(40, 80));
        assertEquals(Color.WHITE, handedBack.getPixel(100, 80));
        // No delete control is drawn at the green sticker's corner (8, 48) in the image handed
        // back.
        assertEquals(Color.WHITE, handedBack.getPixel(8, 48));
    }

    @Test
    public void controlsScaleTurnAndDeleteAndATapBesideLeavesEditMode() throws Exception {
        EditingImageActivity editor = Screens.openEditor(Screens.solid(200, 160, Color.WHITE));
        StickerActivity activity = Screens.openTool(editor, R.id.ll_Sticker, 5);
        ViewGroup layer = activity.findViewById(R.id.fl_Sticker);
        addSticker(activity, 0);

        // A tap on the image beside the sticker takes it out of edit mode.
        tap(activity.findViewById(R.id.sticker_fl_Main), 10, 10);
        // Out of edit mode, no delete control is drawn at the corner.
        assertEquals(Color.WHITE, screen(activity).getPixel(68, 48));
        tap(layer, 100, 80);
        assertEquals(DELETE_CONTROL, screen(activity).getPixel(68, 48));

        // Twice the distance from the middle: twice the size.
        assertEquals(Color.WHITE, screen(activity).getPixel(100, 20));
        // The corner moves from (132, 112) to (164, 144), so its distance from the middle goes
        // from 32√2 to 64√2. The 64 px disc becomes 128 px and reaches up to y = 16, covering
        // (100, 20).
        Screens.drag(layer, 132, 112, 164, 144);
        assertEquals(RED_STICKER, screen(activity).getPixel(100, 20));

        // A quarter turn about the middle takes the delete control from the top left to the top right.
        Screens.drag(layer, 164, 144, 36, 144);
        // Relative to the middle, the dragged corner goes from (64, 64) to (-64, 64). The scaled
        // top-left corner at (36, 16) turns with it to (164, 16).
        assertEquals(DELETE_CONTROL, screen(activity).getPixel(164, 16));
        tap(layer, 164, 16);
        // The tap on the turned delete control leaves the layer empty.
        assertEquals(0, layer.getChildCount());
    }
}
