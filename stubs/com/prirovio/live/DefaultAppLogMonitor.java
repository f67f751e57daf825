/*
 * Stand-in for the SDK's default analytics uploader (com.prirovio.live), which can't be had here.
 * It uploads nothing: it is valid only once a test says so, and keeps the events it takes so that
 * they can be seen.
 */
package com.prirovio.live;

import com.prirovio.common.applog.IAppLogEngine;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultAppLogMonitor implements IAppLogEngine {

    /** The events taken, as "event params" strings. */
    public static final List<String> UPLOADED = new CopyOnWriteArrayList<>();

    private static volatile boolean sValid;

    public static boolean isValid() {
        return sValid;
    }

    /** Tests only: whether the uploader can take events. */
    public static void setValidForTest(boolean valid) {
        sValid = valid;
    }

    @Override
    public void onUpload(String event, JSONObject params) {
        UPLOADED.add(event + " " + params);
    }

    @Override
    public String getUUID() {
        return null;
    }

    @Override
    public String getDeviceID() {
        return null;
    }
}
