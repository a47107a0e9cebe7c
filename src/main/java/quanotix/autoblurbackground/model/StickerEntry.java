/*
 * Records a placed sticker's bitmap, the view that shows it, whether it is text, and that text.
 * All fields are fixed at construction, and only the view is exposed.
 */
package quanotix.autoblurbackground.model;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A sticker placed on the text screen: its view, whether it is text, and that text.
 */
public class StickerEntry {
    private final Bitmap bitmap;
    private final View view;
    private final boolean isText;
    private final String text;

    public StickerEntry(Bitmap bitmap, View view, boolean isText, String text) {
        this.bitmap = bitmap;
        this.view = view;
        this.isText = isText;
        this.text = text;
    }

    public View getView() {
        return view;
    }
}
