/*
 * Home screen that turns a camera shot or a gallery pick into a cropped, screen-sized bitmap for
 * EditingImageActivity. Camera results (request code 1) and gallery results (request code 2) pass
 * through onActivityResult to startCrop. The uCrop result comes back under UCrop.REQUEST_CROP and
 * goes to handleCropResult, which leaves its bitmaps in static AppConfig fields; that is how the
 * editing screen receives the image. An interstitial ad is created and loaded in onCreate,
 * reloaded each time it closes, and shown after each step only if one is loaded. Camera and
 * storage permissions are requested at startup.
 */
package quanotix.autoblurbackground.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import quanotix.autoblurbackground.R;
import quanotix.autoblurbackground.util.AppConfig;

public class MainActivity extends AppCompatActivity {
    /**
     * The camera button sets this before launching the camera. The camera app writes the photo to
     * this file, and onActivityResult case 1 reads it back. It is kept in the saved state, since
     * the process may be killed while the camera is in front.
     */
    public static Uri outputUri;
    ImageView cameraButton ,galleryButton ,moreAppsButton ,aboutUsButton;

    /**
     * Created in onCreate before the first loadAdRequest; loadAdRequest dereferences it, so it
     * must be set first.
     */
    private InterstitialAd interstitialAd;

    /**
     * Builds the request only from permissions not yet granted, so no dialog appears when all
     * three are already held.
     */
    private void requestCameraPermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            final String[] requiredPermissions = new String[] {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

            final List<String> missingPermissions = new ArrayList<String>();
            // check all required dynamic permissions
            for (final String permission : requiredPermissions) {
                final int result = ActivityCompat.checkSelfPermission(this, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }
            if (!missingPermissions.isEmpty()) {
                // request all missing permissions
                final String[] permissions = missingPermissions
                        .toArray(new String[missingPermissions.size()]);
                // The answer arrives in onRequestPermissionsResult, not onActivityResult, so
                // sharing the value 1 with the camera request code does not mix the two.
                ActivityCompat
                        .requestPermissions(this, permissions, 1);
            }
        }

    }
    /**
     * Decodes the cropped file, makes a thumbnail at 10 percent of each side, then rescales the
     * full bitmap so that it fits the display.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                AppConfig.croppedBitmap = MediaStore.Images.Media
                        .getBitmap(getContentResolver(), resultUri);

                // Uses integer arithmetic: a 3000x4000 crop gives a 300x400 thumbnail.
                AppConfig.thumbnailBitmap = Bitmap.createScaledBitmap(AppConfig.croppedBitmap, AppConfig.croppedBitmap.getWidth() * 10 / 100, AppConfig.croppedBitmap.getHeight() * 10 / 100, false);
                Display display = getWindowManager().getDefaultDisplay();
                int dis_width = display.getWidth();
                int dis_height = display.getHeight();

                // Portrait keeps the display height: a 3000x4000 crop on a 1080x1920 display
                // becomes 3000*1920/4000 = 1440 by 1920. Landscape or square keeps the display
                // width: 4000x3000 becomes 1080 by 3000*1080/4000 = 810. Multiplying before
                // dividing keeps the integer result accurate.
                if (AppConfig.croppedBitmap.getHeight() > AppConfig.croppedBitmap.getWidth()) {
                    AppConfig.croppedBitmap = Bitmap.createScaledBitmap(AppConfig.croppedBitmap, (AppConfig.croppedBitmap.getWidth() * dis_height / AppConfig.croppedBitmap.getHeight()), dis_height, false);
                } else {
                    AppConfig.croppedBitmap = Bitmap.createScaledBitmap(AppConfig.croppedBitmap, dis_width, (AppConfig.croppedBitmap.getHeight() * dis_width / AppConfig.croppedBitmap.getWidth()), false);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Started after the AppConfig fields are set, since EditingImageActivity reads the
            // image from there.
            startActivity(new Intent(MainActivity.this, EditingImageActivity.class));
            showInterstitial();

        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The fixed name in the cache directory means each crop overwrites the previous one; the
     * camera photo is written to external storage, a different directory.
     */
    private void startCrop(Uri uri) {
        String destinationFileName = "ABBpic.jpg";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop.start(MainActivity.this);
    }
    private InterstitialAd createInterstitial() {
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.admob_interstitial));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
            // An interstitial can be shown only once, so a fresh request after each close keeps
            // one ready for the next showInterstitial call.
            @Override
            public void onAdClosed() {
                // Load ads into Interstitial Ads
                loadAdRequest();
            }
        });
        return ad;
    }
    private void loadAdRequest(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Does nothing if no ad has finished loading; the call does not wait for one.
     */
    private void showInterstitial() {
        // Show Interstitial Ads
       if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void openMoreApps() {
        Uri uri = Uri.parse(AppConfig.moreAppsUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // ActivityNotFoundException means no installed app can handle the view intent for this
        // URL, so the user gets a toast instead of a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "You don't have Google Play installed", Toast.LENGTH_LONG)
                    .show();
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results of all three requests are ignored, so the user simply stays
        // on this screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        // Tells content observers that the file behind outputUri has new content
                        // before it is handed to the cropper.
                        getContentResolver().notifyChange(outputUri, null);
                        try {
                            startCrop(outputUri);
                            showInterstitial();

                        } catch (Exception e) {
                            Log.e("Camera", e.toString());
                        }
                    }
                    break;
                case 2:
                    // data.getData() holds the URI of the picked image.
                    startCrop(data.getData());
                    showInterstitial();
                    break;
                case UCrop.REQUEST_CROP:
                    Log.i("hh", "onActivityResult: ");
                    // handleCropResult reads the crop's output URI from this intent.
                    handleCropResult(data);
                    showInterstitial();
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Restores the camera file URI that onSaveInstanceState stored under the same key.
        if (savedInstanceState != null)
            outputUri = savedInstanceState.getParcelable("outputUri");

        interstitialAd = createInterstitial();
        loadAdRequest();

        cameraButton = (ImageView) findViewById(R.id.camera);
        galleryButton = (ImageView) findViewById(R.id.gallery);
        moreAppsButton = (ImageView) findViewById(R.id.moreapps);
        aboutUsButton = (ImageView) findViewById(R.id.aboutus);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Uses a fixed file name, so each new photo replaces the previous one.
                outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "ABBPic.jpg"));
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                startActivityForResult(intentCamera, 1);
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 2);
            }
        });
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-connection toast also appears when the URL is null, since both checks
                // share one else branch.
                if (AppConfig.isNetworkAvailable(MainActivity.this) && AppConfig.moreAppsUrl != null) {
                    openMoreApps();
                } else
                    Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        });
        aboutUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.isNetworkAvailable(MainActivity.this) && AppConfig.privacyPolicyUrl != null) {
                    Intent aboutusIntent = new Intent(MainActivity.this, PivacyPolicyActivity.class);
                    startActivity(aboutusIntent);
                } else
                    Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        });
        // Called last, after the views and the ad are set up; the permission dialog may then
        // appear over the screen.
        requestCameraPermissions();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putParcelable("outputUri", outputUri);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length != 0
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

        }
    }
}
