/*
 * Three Robolectric shadows, each replacing one static platform call for every test on the host.
 * The media scan returns the file's own URI, image reads decode the real stream, and creating a
 * RenderScript context always throws.
 */
package quanotix.autoblurbackground;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Host set-up (robolectric.properties), where Robolectric lacks a device's parts: it has no media
 * provider, its MediaStore hands back a blank 100x100 bitmap for any image, and its RenderScript
 * runs nothing. These shadows read images for real, answer the scan that Android runs on file://
 * URIs in started intents with the file's own URI, and report RenderScript as missing, so that
 * Blurry blurs with its own Java fallback.
 */
public class HostShadows {

    @Implements(MediaStore.class)
    public static class Scanner {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }

    @Implements(MediaStore.Images.Media.class)
    public static class ImageReader {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // try-with-resources closes the stream. A stream that BitmapFactory cannot decode
            // gives null, and the caller receives that null as the image.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Implements(RenderScript.class)
    public static class NoRenderScript {
        @Implementation
        protected static RenderScript create(Context context) {
            // Throwing rather than returning a context makes every creation attempt fail, so
            // callers take their no-RenderScript path.
            throw new RSRuntimeException("no RenderScript on this host");
        }
    }
}
