/*
 * Describes one overlay choice, all fixed at construction: the drawable shown as its thumbnail,
 * the resource blended over the photo, and the PorterDuff mode used for the blend. Only the
 * selected flag changes.
 */
package quanotix.autoblurbackground.model;

import android.graphics.PorterDuff;

/**
 * An entry of the overlay list: its thumbnail, the overlay it blends and the blend mode.
 */
public class FrameItem {
    private final int drawableId;
    private final int overlayRes;
    /**
     * Decides how the overlay's pixels combine with the photo beneath them.
     */
    private final PorterDuff.Mode blendMode;
    private boolean selected;

    public FrameItem(int drawableId, int overlayRes, PorterDuff.Mode blendMode) {
        this.drawableId = drawableId;
        this.overlayRes = overlayRes;
        this.blendMode = blendMode;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getOverlayRes() {
        return overlayRes;
    }

    public PorterDuff.Mode getBlendMode() {
        return blendMode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
