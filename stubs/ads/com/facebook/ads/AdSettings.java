// Stand-in for the Facebook Audience Network SDK, which no registry here serves (see README).
// There is no ad server to tell about test devices.
package com.facebook.ads;

public class AdSettings {

    /**
     * Does nothing; in the SDK this marks the device to receive test ads.
     */
    public static void addTestDevice(String deviceHash) {
    }
}
