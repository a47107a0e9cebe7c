/*
 * Shared helpers for the tests: building plain bitmaps, running the main looper and waiting on
 * background work, and opening the editor and its tools as the app does. They also read back what
 * a view shows and send touches. A test usually goes openEditor, openTool, its own taps with idle
 * between them, the tool's Next, then returnToEditor. The editor's input travels through the
 * static AppConfig.croppedBitmap, so openEditor sets it before each editor is built.
 */
package quanotix.autoblurbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import quanotix.autoblurbackground.activity.EditingImageActivity;
import quanotix.autoblurbackground.util.AppConfig;

/** Test helpers: images, the editor as MainActivity opens it, and the editor's tools. */
final class Screens {

    /** Vertical red and blue stripes, 2 px wide: sharp detail that any blur changes. */
    static Bitmap stripes(int width, int height) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // (x / 2) % 2 flips every two columns: x 0-1 red, 2-3 blue, 4-5 red.
                image.setPixel(x, y, (x / 2) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        return image;
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        return image;
    }

    /** Runs what the main thread has due in the next 100 ms, layout and drawing included. */
    static void idle() {
        // Two 50 ms steps, so tasks posted by the first step's work also get run in the second.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** For work on background threads (Glide, uCrop): idles until done, 10 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round; 200 rounds of a 50 ms sleep give the 10 s
        // cap.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** The editor, opened on the image as MainActivity hands it over. */
    static EditingImageActivity openEditor(Bitmap image) {
        AppConfig.croppedBitmap = image;
        return Robolectric.buildActivity(EditingImageActivity.class).setup().get();
    }

    /** Taps a footer item of the editor and opens the tool it starts, with that request code. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openTool(EditingImageActivity editor, int itemId, int requestCode) throws Exception {
        editor.findViewById(itemId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // A wrong request code fails here, before the tool is built.
        assertEquals(requestCode, started.requestCode);
        // The tool's class comes from the started intent, so the caller need not name it. The cast
        // to T is unchecked, so a wrong T fails only where the caller uses the result.
        Class<? extends Activity> tool = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        T activity = (T) Robolectric.buildActivity(tool, started.intent).setup().get();
        // Lets the tool's first layout and image set-up run before the test reads it.
        idle();
        return activity;
    }

    /** Hands a finished tool's result to the editor and returns the image the editor then shows. */
    static Bitmap returnToEditor(EditingImageActivity editor, Activity tool) {
        assertTrue(tool.isFinishing());
        // The result is matched to its request through the tool's own intent. The data is null, so
        // only the result code is delivered.
        shadowOf(editor).receiveResult(tool.getIntent(), shadowOf(tool).getResultCode(), null);
        return shown(editor, R.id.iv_Original_Image);
    }

    static Bitmap shown(Activity activity, int imageViewId) {
        // Throws ClassCastException if the drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    /** What a view draws, as its screen shows it. */
    static Bitmap capture(View view) {
        // The view must be laid out; a zero width or height makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycling returns the event to the pool once dispatch has finished with it.
        event.recycle();
    }

    /** A finger put down, moved in steps and lifted. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // Four equal steps; for example, from x 100 to 40 it passes 85, 70, 55 and 40.
        for (int step = 1; step <= 4; step++) {
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 4, fromY + (toY - fromY) * step / 4);
        }
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        idle();
    }
}
