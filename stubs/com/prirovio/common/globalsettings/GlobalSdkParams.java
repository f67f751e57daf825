/*
 * Stand-in for the SDK's shared global settings (com.prirovio.common), which can't be had here: it
 * holds the settings JSON that the app gives it.
 */
package com.prirovio.common.globalsettings;

import org.json.JSONObject;

public class GlobalSdkParams {

    private static final GlobalSdkParams sInstance = new GlobalSdkParams();

    private volatile JSONObject mSettings;

    public static GlobalSdkParams getInstance() {
        return sInstance;
    }

    public JSONObject getSettings() {
        return mSettings;
    }

    public void setSettings(JSONObject settings) {
        mSettings = settings;
    }
}
