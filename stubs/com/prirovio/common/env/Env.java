/*
 * Stand-in for the SDK's shared Env module (com.prirovio.common), which can't be had here: it
 * holds what the app hands it at start-up and the SDK's version.
 */
package com.prirovio.common.env;

import android.content.Context;

import com.prirovio.common.applog.IAppLogEngine;

public class Env {

    private static volatile Context sApplicationContext;
    private static volatile String sAppID;
    private static volatile String sLicenseDir;
    private static volatile String sLicenseFileName;
    private static volatile IAppLogEngine sAppLogClient;

    /** Called by the app at start-up; appLogClient may be null. */
    public static void init(Context applicationContext, String appID, String licenseDir, String licenseFileName,
            IAppLogEngine appLogClient) {
        sApplicationContext = applicationContext;
        sAppID = appID;
        sLicenseDir = licenseDir;
        sLicenseFileName = licenseFileName;
        sAppLogClient = appLogClient;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static String getAppID() {
        return sAppID;
    }

    public static String getLicenseDir() {
        return sLicenseDir;
    }

    public static String getLicenseFileName() {
        return sLicenseFileName;
    }

    public static IAppLogEngine getAppLogClient() {
        return sAppLogClient;
    }

    public static String getVersion() {
        return "1.0.0";
    }

    public static int getVersionCode() {
        return 100;
    }

    public static String getFlavor() {
        return "live";
    }
}
