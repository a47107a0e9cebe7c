/*
 * Exercises the editing screen under Robolectric. It covers showing the opened image, the
 * press-and-hold compare view, and starting each of the six tools for a result and taking that
 * result into the shown image and the undo history. It also covers saving: numbered JPEG files go
 * into AppConfig.folderName under external storage, the path is recorded, and SaveActivity opens.
 * When the folder cannot be used, a toast shows and nothing opens. A tall picture is cropped to
 * its on-screen size.
 */
package quanotix.autoblurbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import quanotix.autoblurbackground.activity.AdjustActivity;
import quanotix.autoblurbackground.activity.BlurActivity;
import quanotix.autoblurbackground.activity.EditingImageActivity;
import quanotix.autoblurbackground.activity.EffectActivity;
import quanotix.autoblurbackground.activity.OverlayActivity;
import quanotix.autoblurbackground.activity.SaveActivity;
import quanotix.autoblurbackground.activity.StickerActivity;
import quanotix.autoblurbackground.activity.TextActivity;
import quanotix.autoblurbackground.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void editorShowsTheImageComparesAndStartsEachTool() {
        Bitmap image = Screens.solid(100, 80, Color.RED);
        EditingImageActivity editor = Screens.openEditor(image);
        // The editor must show the very bitmap it was given, not a copy.
        assertSame(image, Screens.shown(editor, R.id.iv_Original_Image));

        View compare = editor.findViewById(R.id.iv_CompareImage);
        assertEquals(View.GONE, compare.getVisibility());
        // Compare reacts to raw touches rather than clicks: it shows while held and hides on
        // release.
        Screens.touch(editor.findViewById(R.id.iv_Compare), MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.VISIBLE, compare.getVisibility());
        Screens.touch(editor.findViewById(R.id.iv_Compare), MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.GONE, compare.getVisibility());

        int[] items = {R.id.ll_Adjust, R.id.ll_Blur, R.id.ll_Effect, R.id.ll_Overlay, R.id.ll_Sticker, R.id.ll_Text};
        Class<?>[] tools = {AdjustActivity.class, BlurActivity.class, EffectActivity.class, OverlayActivity.class,
                StickerActivity.class, TextActivity.class};
        for (int i = 0; i < items.length; i++) {
            editor.findViewById(items[i]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(tools[i].getName(), started.intent.getComponent().getClassName());
            // Request codes run from 1 to 6 in the order of the items array, so each returning
            // tool can be told apart.
            assertEquals(i + 1, started.requestCode);

            Bitmap result = Screens.solid(100, 80, Color.rgb(i, 2 * i, 3 * i));
            // A tool's output travels back through the static editedBitmap, not the result intent.
            // That is why the result is delivered as RESULT_CANCELED with no data and must still
            // be applied.
            EditingImageActivity.editedBitmap = result;
            shadowOf(editor).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            assertSame(result, Screens.shown(editor, R.id.iv_Original_Image));
            // Each return must append the new bitmap to the end of the static undo list.
            assertSame(result, EditingImageActivity.undoHistory.get(EditingImageActivity.undoHistory.size() - 1));
        }

        // The header's back control must close the editor.
        editor.findViewById(R.id.headerimageback).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void eachSaveWritesTheNextNumberedJpegAndOpensTheSaveScreen() throws Exception {
        Bitmap image = Screens.solid(120, 90, Color.BLUE);
        EditingImageActivity editor = Screens.openEditor(image);
        // Files land in a folder named by AppConfig.folderName at the root of external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), AppConfig.folderName);

        for (int n = 1; n <= 2; n++) {
            editor.findViewById(R.id.iv_Save).performClick();
            // Names count up with each save: the first click writes Auto_Blur_Background_1.jpeg
            // and the second Auto_Blur_Background_2.jpeg.
            File saved = new File(folder, "Auto_Blur_Background_" + n + ".jpeg");
            assertEquals(saved.getAbsolutePath(), AppConfig.savedImagePath);
            Bitmap decoded = BitmapFactory.decodeFile(saved.getPath());
            assertEquals(120, decoded.getWidth());
            assertEquals(90, decoded.getHeight());
            // Decoding the file and comparing its size shows that the whole image was written at
            // full resolution; each save must also start the save screen.
            assertEquals(SaveActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        }

        // A file where the folder should be: the image can't be written, and no save screen opens.
        for (File saved : folder.listFiles()) {
            // The folder is emptied first because File.delete cannot remove a directory that still
            // has files in it.
            saved.delete();
        }
        folder.delete();
        // A plain file with the folder's name stops the folder from being created, so the write
        // must fail.
        folder.createNewFile();
        editor.findViewById(R.id.iv_Save).performClick();
        // After the failure no activity may start, and the toast text is compared exactly.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureTallerThanItsAreaIsSavedWithoutTheEmptyMargins() {
        // A 320 x 900 image is much taller than its area, so it is fitted by height and leaves
        // empty margins at the sides.
        EditingImageActivity editor = Screens.openEditor(Screens.solid(320, 900, Color.BLUE));
        View container = editor.findViewById(R.id.fl_Image_Container);
        editor.findViewById(R.id.iv_Save).performClick();

        Bitmap saved = BitmapFactory.decodeFile(AppConfig.savedImagePath);
        assertEquals(container.getHeight(), saved.getHeight());
        // The width follows the aspect ratio: with a container 600 px high, for example, 320 * 600
        // / 900 = 213, allowed to be off by 1 for rounding.
        assertEquals(320 * container.getHeight() / 900, saved.getWidth(), 1);
        // Both corners must be the image's blue rather than margin, which shows that the side
        // margins were cut away.
        for (int corner : new int[]{saved.getPixel(0, 0), saved.getPixel(saved.getWidth() - 1, saved.getHeight() - 1)}) {
            assertTrue(Color.blue(corner) > 200 && Color.red(corner) < 50);
        }
    }
}
