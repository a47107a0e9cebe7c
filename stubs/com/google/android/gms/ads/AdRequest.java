package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK, which no registry here serves: an ad request that carries nothing.
 */
public class AdRequest {
    /** Stand-in for the SDK's emulator test-device id. */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        /**
         * The id is ignored and the same builder is returned, unlike the SDK, whose builder
         * records the test device.
         */
        public Builder addTestDevice(String testDevice) {
            return this;
        }

        public AdRequest build() {
            // A new, empty request comes back each time.
            return new AdRequest();
        }
    }
}
