/*
 * Pairs a display name with a drawable resource id, both fixed at construction. A selected flag,
 * changed through setSelected, marks the current effect.
 */
package quanotix.autoblurbackground.model;

/**
 * An entry of the effect list: its name and the drawable its preview shows.
 */
public class EffectItem {
    private final String name;
    private final int drawableId;
    /**
     * Defaults to false, so a newly built item is never shown as chosen.
     */
    private boolean selected;

    public EffectItem(String name, int drawableId) {
        this.name = name;
        this.drawableId = drawableId;
    }

    public String getName() {
        return name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
