/*
 * Final screen of the flow: shows the image stored at AppConfig.savedImagePath as a round
 * thumbnail, loads a native ad when a network is available, and offers sharing. Four buttons each
 * target one app by package name through a single ACTION_SEND intent built in onCreate, while the
 * last button opens the system chooser with a fresh intent. Tapping the thumbnail opens the full
 * image in a dialog, and the toolbar's save button returns to MainActivity on a new, cleared task.
 */
package quanotix.autoblurbackground.activity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import quanotix.autoblurbackground.R;
import quanotix.autoblurbackground.util.AppConfig;

public class SaveActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView backButton;
    ImageView saveButton;
    TextView titleView;
    CircleImageView savedImageView;
    ImageView whatsappButton, facebookButton, instagramButton, hikeButton, shareMoreButton;
    /**
     * Built once in onCreate and reused by the four app buttons, each of which sets its own
     * package just before starting it.
     */
    Intent shareIntent;

    /**
     * Copied from AppConfig.savedImagePath at creation; the thumbnail, the full view and every
     * share read it.
     */
    private String imagePath;

    /**
     * Expects the nadView ad view in the layout; onCreate calls this only when AppConfig reports a
     * network.
     */
    private void loadAd() {
        NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.nadView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();
        mAdView.loadAd(adRequest);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so the
     * exception decides the answer; flags of 0 request no extra data.
     */
    private boolean isAppInstalled(String appName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(appName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        if (AppConfig.isNetworkAvailable(SaveActivity.this)) {
            loadAd();
        }

        imagePath = AppConfig.savedImagePath;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.headerimageback);
        titleView = (TextView) toolbar.findViewById(R.id.lblTitle);
        saveButton = (ImageView) toolbar.findViewById(R.id.iv_Save);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity with the ToHome extra on a fresh task; CLEAR_TASK together
                // with NEW_TASK drops the activities of the current task, so Back from home does
                // not reach the editing screens again.
                Intent homeIntent = new Intent(SaveActivity.this, MainActivity.class);
                Bundle animationBundle =
                        ActivityOptions.makeCustomAnimation(SaveActivity.this, R.anim.silde_left,
                                R.anim.silde_right).toBundle();
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homeIntent.putExtra("ToHome", true);
                startActivity(homeIntent, animationBundle);
                finish();
            }
        });

        savedImageView = (CircleImageView) findViewById(R.id.saveimage);
        whatsappButton = (ImageView) findViewById(R.id.whatsapp);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        instagramButton = (ImageView) findViewById(R.id.instagram);
        hikeButton = (ImageView) findViewById(R.id.hike);
        shareMoreButton = (ImageView) findViewById(R.id.sharemore);

        // Glide loads the file off the main thread and fits it into the round view.
        Glide.with(this).load(imagePath).into(savedImageView);
        savedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullImage();
            }
        });


        // EXTRA_STREAM carries a file URI built from imagePath, and the text extra names the app
        // and its developer from AppConfig.
        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.appName + " Created By : " + AppConfig.developerName);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The catch shows the same not-installed toast when starting fails, for example
                // when the app is present but takes no such intent; the other three app buttons
                // follow this same pattern.
                try {
                    if (isAppInstalled("com.whatsapp", getPackageManager())) {
                        shareIntent.setPackage("com.whatsapp");
                        startActivity(shareIntent);
                    } else {
                        Toast.makeText(SaveActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(SaveActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isAppInstalled("com.facebook.katana", getPackageManager())) {
                        shareIntent.setPackage("com.facebook.katana");
                        startActivity(shareIntent);
                    } else {
                        Toast.makeText(SaveActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(SaveActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isAppInstalled("com.instagram.android", getPackageManager())) {
                        shareIntent.setPackage("com.instagram.android");
                        startActivity(shareIntent);
                    } else {
                        Toast.makeText(SaveActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(SaveActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        hikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isAppInstalled("com.bsb.hike", getPackageManager())) {
                        shareIntent.setPackage("com.bsb.hike");
                        startActivity(shareIntent);
                    } else {
                        Toast.makeText(SaveActivity.this, "Hike doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(SaveActivity.this, "Hike doesn't installed", Toast.LENGTH_LONG).show();
                }

            }
        });
        shareMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new intent with no package, unlike the shared one, which may still
                // carry the package set by an earlier app button; createChooser then lists the
                // apps that accept it.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.appName + " Created By : " + AppConfig.developerName);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });


    }

    /**
     * Opens imagePath in a dialog with no title and a transparent background, closed by Back but
     * not by a touch outside it, sliding in and out with DialogAnimation.
     */
    private void showFullImage() {


        Dialog dialog = new Dialog(SaveActivity.this);
        // requestFeature has to come before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.full_image);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the window's current attributes so only the size changes, keeping the gravity and
        // animation set above.
        lp.copyFrom(window.getAttributes());
//This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        ImageView imageView = (ImageView) dialog.findViewById(R.id.fullimage);
        Glide.with(this).load(imagePath).into(imageView);
        dialog.show();

    }

    @Override
    public void onBackPressed() {
        // Plays the same slide pair as the save button's transition when leaving by Back,
        // including through the toolbar back button.
        super.onBackPressed();
        overridePendingTransition(R.anim.silde_left, R.anim.silde_right);
    }
}
