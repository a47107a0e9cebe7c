/*
 * Follows the save screen that the editor starts from its save button. The screen shows the image
 * at AppConfig.savedImagePath, opens it full size in a dialog, shares it to four apps by package
 * or to any app through a chooser, and returns to the launcher. Each share button is tapped twice:
 * first with its package missing, which must only toast, then after the shadow package manager
 * installs it, which must send the saved file with the app and developer text. Images load off the
 * main thread, hence the waits.
 */
package quanotix.autoblurbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import quanotix.autoblurbackground.activity.EditingImageActivity;
import quanotix.autoblurbackground.activity.MainActivity;
import quanotix.autoblurbackground.activity.SaveActivity;
import quanotix.autoblurbackground.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    @Test
    public void saveScreenShowsTheImageSharesItAndGoesHome() throws Exception {
        EditingImageActivity editor = Screens.openEditor(Screens.solid(120, 90, Color.GREEN));
        editor.findViewById(R.id.iv_Save).performClick();
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        // Every share must carry this URI of the saved file.
        Uri image = Uri.fromFile(new File(AppConfig.savedImagePath));

        ImageView shown = save.findViewById(R.id.saveimage);
        // The image loads in the background; waitFor idles until the view holds it.
        Screens.waitFor(() -> shown.getDrawable() != null);
        shown.performClick();
        // Tapping the image shows a dialog with the full-size image.
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        ImageView fullImage = full.findViewById(R.id.fullimage);
        Screens.waitFor(() -> fullImage.getDrawable() != null);

        int[] buttons = {R.id.whatsapp, R.id.facebook, R.id.instagram, R.id.hike};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.bsb.hike"};
        String[] names = {"WhatsApp", "Facebook", "Instagram", "Hike"};
        for (int i = 0; i < buttons.length; i++) {
            save.findViewById(buttons[i]).performClick();
            // With the package missing, a toast names the app and nothing starts.
            assertEquals(names[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(save).getNextStartedActivity());

            PackageInfo app = new PackageInfo();
            app.packageName = packages[i];
            // Installing the package in the shadow package manager lets the same button send the
            // share.
            shadowOf(save.getPackageManager()).installPackage(app);
            save.findViewById(buttons[i]).performClick();
            Intent share = shadowOf(save).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            // The share is aimed at that one package.
            assertEquals(packages[i], share.getPackage());
            assertEquals(image, share.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(AppConfig.appName + " Created By : " + AppConfig.developerName, share.getStringExtra(Intent.EXTRA_TEXT));
        }

        save.findViewById(R.id.sharemore).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's inner intent names no package, so any app taking ACTION_SEND can be
        // offered.
        assertNull(shared.getPackage());
        assertEquals(image, shared.getParcelableExtra(Intent.EXTRA_STREAM));

        save.findViewById(R.id.iv_Save).performClick();
        Intent home = shadowOf(save).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Together these flags start the launcher in a new task that replaces the old one, so the
        // editor and this screen are not left behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(save.isFinishing());
    }

    @Test
    public void backLeavesTheSaveScreen() {
        EditingImageActivity editor = Screens.openEditor(Screens.solid(20, 20, Color.GREEN));
        editor.findViewById(R.id.iv_Save).performClick();
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        // The header's back control finishes the screen.
        save.findViewById(R.id.headerimageback).performClick();
        assertTrue(save.isFinishing());
    }
}
