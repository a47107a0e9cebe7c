/*
 * Returns a new list of three fonts on every call, always in the same order, each with a display
 * name and a file under assets/fonts. Because the list is new each time, callers may change it
 * freely.
 */
package quanotix.autoblurbackground.util;

import java.util.ArrayList;

import quanotix.autoblurbackground.model.FontInfo;

/**
 * The fonts shipped in assets/fonts, for the text screen.
 */
public class FontLoader {
    public static ArrayList<FontInfo> loadFonts() {
        ArrayList<FontInfo> fonts = new ArrayList<>();
        fonts.add(new FontInfo("Mono", "fonts/DejaVuSansMono.ttf"));
        fonts.add(new FontInfo("Mono Bold", "fonts/DejaVuSansMono-Bold.ttf"));
        fonts.add(new FontInfo("Serif Italic", "fonts/DejaVuSerifCondensed-Italic.ttf"));
        return fonts;
    }
}
