/*
 * Stand-in for the SDK's shared app-log client interface (com.prirovio.common), which can't be
 * had here.
 */
package com.prirovio.common.applog;

import org.json.JSONObject;

public interface IAppLogEngine {

    void onUpload(String event, JSONObject params);

    String getUUID();

    String getDeviceID();
}
