/*
 * Pairs a listed font name with an asset-relative file path, both fixed at construction; the
 * selected flag starts false.
 */
package quanotix.autoblurbackground.model;

/**
 * A font file in assets and the name it is listed under.
 */
public class FontInfo {
    private final String name;
    /**
     * The path is relative to the assets root, as in the fonts/DejaVuSansMono.ttf entry that
     * FontLoader builds.
     */
    private final String assetPath;
    private boolean selected;

    public FontInfo(String name, String assetPath) {
        this.name = name;
        this.assetPath = assetPath;
    }

    public String getName() {
        return name;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public boolean isSelected() {
        return selected;
    }
}
