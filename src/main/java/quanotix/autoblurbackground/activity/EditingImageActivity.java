/*
 * Edits one image: it starts from AppConfig.croppedBitmap, opens six editing screens for a result,
 * and saves the composed image as a JPEG. The editing screens exchange the image through the
 * static editedBitmap. When a screen returns and that field holds a different object than the last
 * undo entry, onActivityResult appends it and shows it. Saving captures the image container, crops
 * away fully transparent borders, writes the file under a number kept in preferences and then
 * opens SaveActivity. An interstitial ad is loaded at start, shown after opening the Blur or
 * Sticker screen if ready, and reloaded each time it closes.
 */
package quanotix.autoblurbackground.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import quanotix.autoblurbackground.R;
import quanotix.autoblurbackground.util.AppConfig;
import quanotix.autoblurbackground.util.PrefsHelper;

public class EditingImageActivity extends AppCompatActivity {

    /**
     * Shared with the editing screens: BlurActivity reads it at start and overwrites it on Next,
     * and this activity compares it with the last undo entry to detect a change.
     */
    public static Bitmap editedBitmap;
    /**
     * Cleared in onCreate and seeded with the starting bitmap, so onActivityResult can read its
     * last entry.
     */
    public static ArrayList<Bitmap> undoHistory = new ArrayList<>();
    public static ArrayList<Bitmap> redoHistory = new ArrayList<>();

    Toolbar toolbar;
    ImageView backButton;
    ImageView saveButton;
    TextView titleLabel;

    private FrameLayout imageContainer;
    private ImageView originalImageView;
    private ImageView compareImageView;
    private ImageView compareButton;

    private LinearLayout blurPanelButton;
    private LinearLayout adjustPanelButton;
    private LinearLayout overlayPanelButton;
    private LinearLayout effectPanelButton;
    private LinearLayout stickerPanelButton;
    private LinearLayout textPanelButton;
    private HorizontalScrollView footerScroll;

    /**
     * Holds the file counter read back from preferences; the saved file's name is built from it.
     */
    private Integer savedFileCount;

    private InterstitialAd interstitialAd;

    /**
     * Draws the container together with all its child views into a bitmap of its current on-screen
     * size.
     */
    private Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    private void saveEditedImage() {

        // The capture goes into AppConfig.capturedBitmap and is then replaced by its cropped copy;
        // cropTransparent returns null when no pixel has alpha above zero, and saveBitmap then
        // throws inside its try block and returns false.
        AppConfig.capturedBitmap = captureView(imageContainer);
        AppConfig.capturedBitmap = cropTransparent(AppConfig.capturedBitmap);

        // saveBitmap sets AppConfig.savedImagePath to the new file's path before writing, and
        // SaveActivity opens only when the write succeeded.
        if (saveBitmap(AppConfig.capturedBitmap))
            startActivity(new Intent(this, SaveActivity.class));
        else
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
    }

    private InterstitialAd createInterstitialAd() {
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.admob_interstitial));
        // Only onAdClosed acts: it requests the next ad so that one can be ready for the next
        // show.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                requestAd();
            }

            @Override
            public void onAdLoaded() {
            }
        });
        return ad;
    }

    /**
     * Writes <external storage>/<folderName>/Auto_Blur_Background_N.jpeg. JPEG has no alpha
     * channel, so transparency is not kept. Exceptions are printed and false is returned, so the
     * caller does not open SaveActivity.
     */
    private boolean saveBitmap(Bitmap bmp) {

        // Files go into a folder named by AppConfig.folderName at the top of external storage;
        // mkdirs does nothing when the folder already exists.
        File externalSDCard = Environment.getExternalStorageDirectory();

        File dir = new File(externalSDCard.getAbsolutePath()
                + "/" + AppConfig.folderName);
        dir.mkdirs();

        // The stored counter is incremented before writing, so a failed write still uses up its
        // number. Example: a stored 4 becomes 5 and the file is Auto_Blur_Background_5.jpeg; with
        // nothing stored, the first file is number 1.
        savedFileCount = PrefsHelper.getInt(this, "fileCount", 0);
        savedFileCount = savedFileCount + 1;
        PrefsHelper.putInt(this, "fileCount", savedFileCount);

        savedFileCount = PrefsHelper.getInt(this, "fileCount", 0);
        String file_name = "Auto_Blur_Background_" + this.savedFileCount + ".jpeg";


        File dest = new File(dir, file_name);
        dest.renameTo(dest);

        // Both strings build the same absolute path, one with the file scheme;
        // AppConfig.savedImagePath keeps the plain path.
        String url_string = "file://" + externalSDCard.getAbsolutePath() + "/" + AppConfig.folderName + "/" + file_name;
        String imagePath = AppConfig.savedImagePath = externalSDCard.getAbsolutePath() + "/" + AppConfig.folderName + "/" + file_name;

        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            // 100 is the highest JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();


            // Each broadcast asks the media scanner to index the file so that gallery apps list
            // it; all three name the same file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri2 = Uri.fromFile(new File(url_string));
            intent.setData(contentUri2);
            sendBroadcast(intent);

            Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse("file://" + imagePath);
            intent2.setData(contentUri);
            sendBroadcast(intent2);

            Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri1 = Uri.fromFile(dest);
            intent1.setData(contentUri1);
            sendBroadcast(intent1);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private void requestAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing when no ad has loaded yet, so the editing screen still opens without an ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if none are found.
    Bitmap cropTransparent(Bitmap bitmap) {
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        // actualWidth and actualHeight track the smallest x and y of a visible pixel, starting at
        // the far edge; width and height track the largest, starting at -1.
        int actualWidth = widthOrg;
        int actualHeight = heightOrg;

        int width = -1;
        int height = -1;

        // Reads every pixel one at a time with getPixel, so the cost grows with the full pixel
        // count.
        for (int y = 0; y < heightOrg; y++) {
            for (int x = 0; x < widthOrg; x++) {
                int color = bitmap.getPixel(x, y);
                // The arithmetic shift brings the alpha byte down and the mask drops the copied
                // sign bits. Example: 0x80FF0000 >> 24 is 0xFFFFFF80, and & 0xFF leaves 128.
                color = color >> 24;
                int a = color & 0xFF;
                if (a > 0) {
                    if (x < actualWidth) {
                        actualWidth = x;
                    }
                    if (x > width) {
                        width = x;
                    }
                    if (y < actualHeight) {
                        actualHeight = y;
                    }
                    if (y > height) {
                        height = y;
                    }
                }
            }
        }

        // When no pixel is visible, both maxima stay at -1 and fail this test. Example: visible
        // pixels in columns 3..7 and rows 2..5 give createBitmap(bitmap, 3, 2, 5, 4).
        if ((width >= actualWidth) && (height >= actualHeight)) {
            bitmap = Bitmap.createBitmap(bitmap, actualWidth, actualHeight, width
                    - actualWidth + 1, height - actualHeight + 1);
            return bitmap;
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1 to 6 match the child activities started in onCreate. resultCode is ignored; a
        // return that left editedBitmap as it was (Back) adds no entry.
        if (editedBitmap == undoHistory.get(undoHistory.size() - 1))
            return;
        // All six codes do the same thing: record the new bitmap and show it.
        switch (requestCode) {
            case 1:
                undoHistory.add(editedBitmap);
                originalImageView.setImageBitmap(editedBitmap);
                break;

            case 2:
                undoHistory.add(editedBitmap);
                originalImageView.setImageBitmap(editedBitmap);
                break;

            case 3:
                undoHistory.add(editedBitmap);
                originalImageView.setImageBitmap(editedBitmap);
                break;
            case 4:
                undoHistory.add(editedBitmap);
                originalImageView.setImageBitmap(editedBitmap);
                break;
            case 5:
                undoHistory.add(editedBitmap);
                originalImageView.setImageBitmap(editedBitmap);
                break;
            case 6:
                undoHistory.add(editedBitmap);
                originalImageView.setImageBitmap(editedBitmap);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing_image);

        // Created once per activity and loaded right away, so an ad can be ready by the first Blur
        // or Sticker click.
        interstitialAd = createInterstitialAd();
        requestAd();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.headerimageback);
        titleLabel = (TextView) toolbar.findViewById(R.id.lblTitle);
        saveButton = (ImageView) toolbar.findViewById(R.id.iv_Save);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEditedImage();
            }
        });

        // Both histories are static, so each new instance starts them empty here.
        undoHistory.clear();
        redoHistory.clear();

        // AppConfig.croppedBitmap must be set before this activity starts; getHeight below
        // depends on it. It is the first entry of the undo history.
        editedBitmap = AppConfig.croppedBitmap;
        undoHistory.add(editedBitmap);

        imageContainer = (FrameLayout) findViewById(R.id.fl_Image_Container);
        originalImageView = (ImageView) findViewById(R.id.iv_Original_Image);
        originalImageView.setImageBitmap(editedBitmap);

        compareImageView = (ImageView) findViewById(R.id.iv_CompareImage);
        // The compare view keeps the starting bitmap, so holding the compare button shows the
        // image before any edit.
        compareImageView.setImageBitmap(AppConfig.croppedBitmap);

        compareButton = (ImageView) findViewById(R.id.iv_Compare);
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        compareImageView.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_UP:
                        compareImageView.setVisibility(View.GONE);
                        return true;
                }
                return false;
            }
        });

        footerScroll = (HorizontalScrollView) findViewById(R.id.ll_Footer);
        adjustPanelButton = (LinearLayout) findViewById(R.id.ll_Adjust);
        blurPanelButton = (LinearLayout) findViewById(R.id.ll_Blur);
        effectPanelButton = (LinearLayout) findViewById(R.id.ll_Effect);
        overlayPanelButton = (LinearLayout) findViewById(R.id.ll_Overlay);
        stickerPanelButton = (LinearLayout) findViewById(R.id.ll_Sticker);
        textPanelButton = (LinearLayout) findViewById(R.id.ll_Text);

        // Publishes the image size for the editing screens; BlurActivity sizes its container from
        // these values.
        AppConfig.height = editedBitmap.getHeight();
        AppConfig.width = editedBitmap.getWidth();

        adjustPanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request codes 1 to 6 identify the six screens in onActivityResult.
                startActivityForResult(new Intent(EditingImageActivity.this, AdjustActivity.class), 1);
            }
        });

        blurPanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(EditingImageActivity.this, BlurActivity.class), 2);
                // The ad is asked to show right after the Blur screen is launched.
                showInterstitialAd();
            }
        });

        effectPanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(EditingImageActivity.this, EffectActivity.class), 3);
            }
        });

        overlayPanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(EditingImageActivity.this, OverlayActivity.class), 4);
            }
        });

        stickerPanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(EditingImageActivity.this, StickerActivity.class), 5);
                showInterstitialAd();
            }
        });

        textPanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(EditingImageActivity.this, TextActivity.class), 6);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the shared bitmap again each time the activity comes to the front, including on
        // return from an editing screen.
        originalImageView.setImageBitmap(editedBitmap);
    }
}
