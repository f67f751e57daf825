/*
 * Stand-in for the native media engine's factory (com.ss.avframework), which can't be had here.
 * There is no native library to load, and the licence check refuses every licence unless a test's
 * own call has set its answer.
 */
package com.ss.avframework.engine;

import android.content.Context;

public class MediaEngineFactory {

    private static volatile int sCheckLicenseResult = -1;

    public static void loadLibrary() {
        // The stand-in has no native library.
    }

    /**
     * Returns 1 for a valid licence; the stand-in has no licence to check, so it gives the answer a
     * test set, and refuses otherwise.
     */
    public static int checkLicense(Context context, String licenseDir, String licenseFileName, String appId) {
        return sCheckLicenseResult;
    }

    /** Tests only: the answer checkLicense gives from now on. */
    public static void setCheckLicenseResultForTest(int result) {
        sCheckLicenseResult = result;
    }
}
