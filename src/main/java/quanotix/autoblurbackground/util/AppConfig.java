/*
 * Keeps app-wide names and mutable static fields through which screens share bitmaps, sizes, a
 * saved file path, slider positions and a colour palette. These fields live as long as the process
 * and nothing here resets them. Each screen must therefore set a value before the next screen
 * reads it.
 */
package quanotix.autoblurbackground.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import quanotix.autoblurbackground.model.RgbTriple;

/**
 * The app's settings and the images that its screens hand on to one another.
 */
public class AppConfig {
    public static String appName = "Blur Photo Editor";
    public static String developerName = "Blur Photo Editor developers";
    public static String folderName = "BlurPhotoEditor";
    public static String moreAppsUrl = "market://search?q=photo%20editor";
    public static String privacyPolicyUrl = "https://example.com/privacy-policy.html";

    /** The cropped photo, fitted to the display, that the editor starts from. */
    public static Bitmap croppedBitmap;
    public static Bitmap thumbnailBitmap;
    public static Bitmap capturedBitmap;
    public static String savedImagePath;

    public static int width;
    public static int height;
    public static int brightnessProgress;
    public static int contrastProgress;
    /**
     * Starts empty. It is one static list, so whatever one screen adds is seen by every other
     * reader.
     */
    public static ArrayList<RgbTriple> tempPalette = new ArrayList<>();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // offline instead of being dereferenced.
        return network != null && network.isConnected();
    }
}
