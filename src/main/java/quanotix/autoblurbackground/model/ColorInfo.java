/*
 * Holds one palette swatch. The colour and the background flag are fixed at construction, while
 * the selected flag can be changed afterwards so that a list can keep its current choice marked.
 */
package quanotix.autoblurbackground.model;

/**
 * A swatch of the text screen's palette: a text colour, or a background colour.
 */
public class ColorInfo {
    private final int color;
    private boolean selected;
    private final boolean background;

    public ColorInfo(int color, boolean selected, boolean background) {
        this.color = color;
        this.selected = selected;
        this.background = background;
    }

    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
