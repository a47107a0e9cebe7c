/*
 * Builds Android ColorMatrix filters and hands each one to an ImageView through set. Most filters
 * combine two helpers: saturation rescales colourfulness, and channels scales each RGB channel and
 * adds an offset. The helper then chains them so that the saturation change is applied before the
 * channel tint. Every public method builds fresh matrices on each call, so no state is shared
 * between filters.
 */
package quanotix.autoblurbackground.activity;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The effect screen's filters. Each sets a colour filter on the ImageView, so the image itself is
 * left as it is and a later pick replaces the earlier one.
 */
public class EffectFilters {

    private static void set(ImageView view, ColorMatrix matrix) {
        // The platform clamps each resulting channel to 0..255, so large scales or offsets
        // saturate at the ends rather than wrap around.
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        // A value of 0 gives grey, 1 leaves colours as they are, and values above 1 strengthen
        // colour.
        matrix.setSaturation(saturation);
        return matrix;
    }

    /** Scales each channel, then adds its offset (0..255 units). */
    private static ColorMatrix channels(float r, float g, float b, float rOffset, float gOffset, float bOffset) {
        // The array is a row-major 4x5 matrix: each row gives one output channel as R, G, B and A
        // weights plus an offset. For example, with channels(1.6, ..., -77) a channel value of 200
        // becomes 320 - 77 = 243.
        return new ColorMatrix(new float[]{
                r, 0, 0, 0, rOffset,
                0, g, 0, 0, gOffset,
                0, 0, b, 0, bOffset,
                0, 0, 0, 1, 0});
    }

    /** first, then second. */
    private static ColorMatrix then(ColorMatrix first, ColorMatrix second) {
        // postConcat makes second act on first's output. The first matrix is changed in place and
        // returned, so callers must pass freshly built matrices, as every caller here does.
        first.postConcat(second);
        return first;
    }

    public static void applyOriginal(ImageView view) {
        // Clearing the filter, rather than setting an identity one, drops whatever effect was
        // picked before.
        view.clearColorFilter();
    }

    public static void applyGrey(ImageView view) {
        set(view, saturation(0));
    }

    public static void applySepia(ImageView view) {
        set(view, then(saturation(0), channels(1.07f, 0.74f, 0.43f, 0, 0, 0)));
    }

    public static void applyBloom(ImageView view) {
        set(view, then(saturation(1.2f), channels(1.15f, 1.15f, 1.15f, 25, 25, 25)));
    }

    /**
     * There is no saturation step here, only a contrast stretch about the middle. A channel at 128
     * stays near it (1.6 * 128 - 77 = 127.8), while 50 drops to 3 and 200 rises to 243.
     */
    public static void applyAkkao(ImageView view) {
        set(view, channels(1.6f, 1.6f, 1.6f, -77, -77, -77));
    }

    public static void applyOld(ImageView view) {
        set(view, then(saturation(0.3f), channels(0.9f, 0.8f, 0.6f, 30, 25, 10)));
    }

    public static void applyMoon(ImageView view) {
        set(view, then(saturation(0), channels(1.1f, 1.15f, 1.3f, -10, -5, 10)));
    }

    /**
     * This filter only darkens, except that blue gains 20: a white pixel becomes about (128, 140,
     * 224).
     */
    public static void applyNight(ImageView view) {
        set(view, channels(0.5f, 0.55f, 0.8f, 0, 0, 20));
    }

    public static void applyGold(ImageView view) {
        set(view, channels(1.2f, 1.05f, 0.6f, 15, 5, 0));
    }

    public static void applyBlue(ImageView view) {
        set(view, channels(0.7f, 0.9f, 1.3f, 0, 0, 30));
    }

    public static void applyCharm(ImageView view) {
        set(view, then(saturation(1.1f), channels(1.1f, 0.9f, 1.0f, 20, 0, 15)));
    }

    public static void applyHappy(ImageView view) {
        set(view, then(saturation(1.6f), channels(1.1f, 1.1f, 1.0f, 10, 10, 0)));
    }

    public static void applyCandy(ImageView view) {
        set(view, then(saturation(1.3f), channels(1.0f, 0.8f, 1.0f, 40, 0, 40)));
    }

    public static void applySmoky(ImageView view) {
        set(view, then(saturation(0.2f), channels(0.8f, 0.8f, 0.8f, 40, 40, 40)));
    }

    public static void applyGreen(ImageView view) {
        set(view, channels(0.8f, 1.25f, 0.8f, 0, 20, 0));
    }

    /**
     * Saturation doubles first, then each channel is stretched. A channel at 128 stays at 1.5 *
     * 128 - 64 = 128, 40 clamps to 0, and 255 gives 318.5 - 64, which clamps to 255.
     */
    public static void applyToon(ImageView view) {
        set(view, then(saturation(2f), channels(1.5f, 1.5f, 1.5f, -64, -64, -64)));
    }

    public static void applyMoonrise(ImageView view) {
        set(view, then(saturation(0.5f), channels(1.1f, 0.95f, 0.85f, 20, 10, 0)));
    }

    public static void applyMidnight(ImageView view) {
        set(view, then(saturation(0.6f), channels(0.35f, 0.4f, 0.6f, 0, 5, 40)));
    }

    /** The negative of the image. */
    public static void applyExtraEffect(ImageView view) {
        set(view, channels(-1, -1, -1, 255, 255, 255));
    }
}
