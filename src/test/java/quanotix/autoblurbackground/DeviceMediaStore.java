package quanotix.autoblurbackground;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Host set-up (robolectric.properties): Robolectric has no media provider, and its MediaStore
 * hands back a blank 100x100 bitmap for any image. These two shadows read images for real, and
 * answer the scan that Android runs on file:// URIs in started intents with the file's own URI.
 */
public class DeviceMediaStore {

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
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
