/*
 * Immutable holder of one red, green and blue value. The constructor does not check the 0..255
 * range, so callers must keep values within it.
 */
package quanotix.autoblurbackground.model;

/**
 * One colour of the temperature palette, each channel 0..255.
 */
public class RgbTriple {
    private final int red;
    private final int green;
    private final int blue;

    public RgbTriple(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int red() {
        return red;
    }

    public int green() {
        return green;
    }

    public int blue() {
        return blue;
    }
}
