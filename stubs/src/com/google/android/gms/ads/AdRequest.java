/*
 * Requests carry nothing; addTestDevice drops its id.
 */
package com.google.android.gms.ads;

/** Stand-in for Google's ad request (no ads here). */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
