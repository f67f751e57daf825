/*
 * Stand-in for the SDK's licence module (com.prirovio.ttlicense), which can't be had here. It has
 * no licence to report unless a test's own call gave it one; it checks nothing.
 */
package com.prirovio.ttlicense;

public class Auth {

    public enum AuthResult {
        OK
    }

    public static class LicenseInfo {
        public String appid;
        public String packageName;
        public long startTime;
        public long endTime;
        public boolean expired;
        public boolean test;
        public String licenseVersion;
        public int activeTimeHour;
        public String platform;
        public String modules;
    }

    private static volatile LicenseInfo sLicenseInfo;

    public static LicenseInfo getLicenseInfo() {
        return sLicenseInfo;
    }

    /** Tests only: the licence details to report. */
    public static void setLicenseInfoForTest(LicenseInfo info) {
        sLicenseInfo = info;
    }
}
