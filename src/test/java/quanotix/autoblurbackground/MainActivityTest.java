/*
 * Exercises the launcher screen: its permission request, and the gallery and camera paths that run
 * an image through uCrop into AppConfig.croppedBitmap and on to the editor. It also covers the
 * camera file kept across a state save, and the two buttons that need a network. Shadow activities
 * record started intents and let a test feed results back, so each path follows request code 1 or
 * 2 into UCrop.REQUEST_CROP and then into the editor's start. Permissions are granted on the
 * shared application before an activity is built, because the request is made while setup runs.
 */
package quanotix.autoblurbackground;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import quanotix.autoblurbackground.activity.EditingImageActivity;
import quanotix.autoblurbackground.activity.MainActivity;
import quanotix.autoblurbackground.activity.PivacyPolicyActivity;
import quanotix.autoblurbackground.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** With every permission granted, so that no permission request is among the started activities. */
    private static MainActivity openGranted() {
        return grantedController().get();
    }

    /**
     * Grants before building, since the activity checks permissions while setup() runs its
     * lifecycle. It returns the controller so a test can save and restore state.
     */
    private static ActivityController<MainActivity> grantedController() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static MainActivity open() {
        // Has only the permissions earlier calls in the same test granted on the shared
        // application.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void writePng(Bitmap image, File file) throws Exception {
        // PNG at quality 100 is lossless, so solid colours read back exactly.
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the activity's connectivity check reports offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void launcherShowsFourButtonsAndAsksOnlyForMissingPermissions() {
        MainActivity activity = open();
        for (int id : new int[]{R.id.camera, R.id.gallery, R.id.moreapps, R.id.aboutus}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // With nothing granted, all three permissions are requested, in this order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With camera and read granted, only the write permission is asked for.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(open()).getLastRequestedPermission().requestedPermissions);

        // All three granted: no request is made at all.
        assertNull(shadowOf(openGranted()).getLastRequestedPermission());
    }

    @Test
    public void galleryPickIsCroppedFittedAndOpenedInTheEditor() throws Exception {
        MainActivity main = openGranted();
        File picked = new File(main.getCacheDir(), "picked.png");
        // 200x100 is wider than tall, so the fitted height has to follow the crop's aspect ratio.
        writePng(Screens.solid(200, 100, Color.RED), picked);

        main.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery uses request code 2; the camera uses 1.
        assertEquals(2, pick.requestCode);
        // The result carries the picked file's URI, which the activity hands on to uCrop.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // uCrop is run for real on the intent it was given. It loads and crops off the main
        // thread, hence the waits.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        UCropView cropView = cropper.findViewById(com.yalantis.ucrop.R.id.ucrop);
        // Cropping is only tapped once the crop view holds the loaded image.
        Screens.waitFor(() -> cropView.getCropImageView().getDrawable() != null);
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        Screens.waitFor(cropper::isFinishing);
        // The crop result carries uCrop's output URI, decoded below as crop0.
        Intent cropped = shadowOf(cropper).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, cropped);

        // Fitted to the 320 px wide display, with the crop's aspect ratio kept.
        Bitmap crop0 = BitmapFactory.decodeFile(UCrop.getOutput(cropped).getPath());
        assertEquals(320, AppConfig.croppedBitmap.getWidth());
        // The height scales by 320 / width, multiplied first so the ratio is not truncated. For
        // example, a 200x100 crop gives 100 * 320 / 200 = 160.
        assertEquals(crop0.getHeight() * 320 / crop0.getWidth(), AppConfig.croppedBitmap.getHeight());
        assertEquals(Color.RED, AppConfig.croppedBitmap.getPixel(10, 10));

        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditingImageActivity.class.getName(), editor.getComponent().getClassName());
        EditingImageActivity editing = Robolectric.buildActivity(EditingImageActivity.class, editor).setup().get();
        // assertSame: the editor shows the very bitmap held in AppConfig.
        assertSame(AppConfig.croppedBitmap, Screens.shown(editing, R.id.iv_Original_Image));
    }

    @Test
    public void cropWithoutOutputToastsAndCancelledResultsDoNothing() {
        MainActivity main = openGranted();
        // Both buttons are tapped only to collect their intents. The crop intent is built by hand
        // and started so results can be sent against it, then the started list is cleared so the
        // checks below see only what the results cause.
        main.findViewById(R.id.gallery).performClick();
        main.findViewById(R.id.camera).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent crop = UCrop.of(Uri.parse("file:///in.jpg"), Uri.parse("file:///out.jpg")).getIntent(main);
        main.startActivityForResult(crop, UCrop.REQUEST_CROP);
        shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).clearNextStartedActivities();

        // Cancelled results for all three requests must start nothing and show no toast.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
        shadowOf(main).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        // RESULT_OK with an empty intent has no crop output URI, which must give the toast and
        // nothing else.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(main.getString(R.string.toast_cannot_retrieve_cropped_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cameraCaptureToOutputUriIsCropped() throws Exception {
        ActivityController<MainActivity> controller = grantedController();
        MainActivity main = controller.get();
        main.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);
        // The camera is told to write to the static MainActivity.outputUri, which the test reads
        // here and clears later.
        assertEquals(MainActivity.outputUri, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // Writes a green photo to that file before the camera's result arrives.
        writePng(Screens.solid(100, 100, Color.GREEN), new File(MainActivity.outputUri.getPath()));
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop starts on the captured file itself.
        assertEquals(MainActivity.outputUri, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        // The process dies while the camera is in front: the photo's file comes back with the state.
        Bundle state = new Bundle();
        // Saving state, then nulling the static field, leaves the saved bundle as the only place
        // the restored activity can find the photo's URI.
        controller.saveInstanceState(state);
        Uri photo = MainActivity.outputUri;
        MainActivity.outputUri = null;
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        // The camera's result carries no data intent, so the crop input must come from the
        // restored state.
        shadowOf(restored).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(restored).getNextStartedActivityForResult().intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void moreAppsOpensItsAddressOnlineAndToastsOffline() {
        MainActivity main = openGranted();
        main.findViewById(R.id.moreapps).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Online, the button views AppConfig.moreAppsUrl.
        assertEquals(Uri.parse(AppConfig.moreAppsUrl), started.getData());

        goOffline();
        main.findViewById(R.id.moreapps).performClick();
        // Offline, nothing starts and the toast text is checked word for word.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsShowsThePrivacyPolicyOnlineAndToastsOffline() {
        MainActivity main = openGranted();
        main.findViewById(R.id.aboutus).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PivacyPolicyActivity.class.getName(), started.getComponent().getClassName());
        PivacyPolicyActivity policy = Robolectric.buildActivity(PivacyPolicyActivity.class, started).setup().get();
        WebView page = policy.findViewById(R.id.wvPrivacyPolicy);
        // The policy screen loads AppConfig.privacyPolicyUrl in its WebView.
        assertEquals(AppConfig.privacyPolicyUrl, shadowOf(page).getLastLoadedUrl());
        // A link that no installed app takes, such as a phone number on a tablet.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes the shadow resolve intents against installed apps, so tel:
        // finds none. The client still reports the link as handled.
        assertEquals(true, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:123"));
        policy.findViewById(R.id.backWeb).performClick();
        // The back control finishes the policy screen.
        assertEquals(true, policy.isFinishing());

        goOffline();
        main.findViewById(R.id.aboutus).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }
}
