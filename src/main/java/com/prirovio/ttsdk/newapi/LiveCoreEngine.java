/*
 * Wraps the creation and lifecycle of a LiveCore. The constructor sends AVLog output to the
 * console and installs a log monitor that forwards SDK events to the app-log client. It then logs
 * environment details and checks the license, and only if that check passes does it apply remote
 * push settings and create the LiveCore. pause, resume and release delegate to that LiveCore, and
 * release also detaches the console log filter.
 */
package com.prirovio.ttsdk.newapi;

import android.text.TextUtils;
import android.util.Log;

import com.prirovio.common.applog.IAppLogEngine;
import com.prirovio.common.env.Env;
import com.prirovio.common.globalsettings.GlobalSdkParams;
import com.prirovio.live.DefaultAppLogMonitor;
import com.prirovio.ttlicense.Auth;
import com.ss.avframework.engine.MediaEngineFactory;
import com.ss.avframework.livestreamv2.core.LiveCore;
import com.ss.avframework.utils.AVLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveCoreEngine extends BaseLiveCoreEngine {

    private static final String TAG = "LiveEngine";

    private LiveCore mLiveCore;
    private IAppLogEngine mILogMonitor;

    private Auth.LicenseInfo mLicenseInfo;

    public LiveCoreEngine(LiveCoreBuilder builder) {
        // The filter field initializer runs before the constructor body, so filter is already
        // non-null here.
        AVLog.setupLogIODevice(filter);
        mILogMonitor = Env.getAppLogClient();
        // With no registered app-log client, a valid DefaultAppLogMonitor is used, and events are
        // forwarded unchanged, without license_info or module_id.
        if (mILogMonitor == null && DefaultAppLogMonitor.isValid()) {
            mILogMonitor = new DefaultAppLogMonitor();
            builder.setLogMonitor(new LiveCore.Builder.ILogMonitor() {
                @Override
                public void onLogMonitor(String event, JSONObject params) {
                    mILogMonitor.onUpload(event, params);
                }
            });
        } else {
            // mILogMonitor can still be null on this branch, so the callback checks it on every
            // event.
            builder.setLogMonitor(new LiveCore.Builder.ILogMonitor() {
                @Override
                public void onLogMonitor(String event, JSONObject params) {
                    if (mILogMonitor != null) {
                        try {
                            if (params != null) {
                                appendLicenseInfo(params);

                                // If a JSON put fails, the stack trace is printed and the event is
                                // still uploaded with whatever fields were added.
                                params.put("module_id", 2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mILogMonitor.onUpload(event, params);
                    }
                }
            });
        }

        AVLog.iod(TAG, "TTSDK Version: " + Env.getVersion());
        AVLog.iod(TAG, "TTSDK VersionCode: " + Env.getVersionCode());
        AVLog.iod(TAG, "TTSDK AppId: " + Env.getAppID());
        AVLog.iod(TAG, "TTSDK Flavor: " + Env.getFlavor());
        AVLog.iod(TAG, "TTSDK License: " + Env.getLicenseDir() + "/" + Env.getLicenseFileName());
        AVLog.iod(TAG, "TTSDK AppLog: " + (mILogMonitor == null ? "null" : mILogMonitor));
        if (mILogMonitor != null) {
            AVLog.iod(TAG, "TTSDK UUID: " + mILogMonitor.getUUID());
            AVLog.iod(TAG, "TTSDK DID: " + mILogMonitor.getDeviceID());
        }

        try {
            checkLicense();

            // Any failure while building the success log entry is swallowed so that it cannot fail
            // construction.
            try {
                JSONObject params = new JSONObject();
                params.put("auth", "done");
                appendLicenseInfo(params);
                AVLog.ioe(TAG, "License info " + params.toString());

            } catch (Exception e) {
            }
        } catch (Exception e) {
            JSONObject params = new JSONObject();
            try {
                params.put("auth", "error");
                appendLicenseInfo(params);
                Log.e(TAG, params.toString());
                AVLog.ioe(TAG, "License info " + params.toString());
            } catch (JSONException exception) {
            }

            e.printStackTrace();
            AVLog.ioe(TAG, "License exception.", e);
            // Rethrowing aborts construction, so setParams and builder.create() never run for an
            // unlicensed app.
            throw e;
        }
        // Settings must be applied before create() so that the new LiveCore sees them.
        setParams(builder);
        this.mLiveCore = builder.create();
    }

    private void setParams(LiveCoreBuilder builder) {
        // Reads settings.sdk_params.live_push_settings as a string. optString yields "" when the
        // key is missing, so the builder is left untouched in that case and when the value is
        // empty.
        JSONObject setting = GlobalSdkParams.getInstance().getSettings();
        if (setting != null) {
            JSONObject sdkParamsObject = setting.optJSONObject("sdk_params");
            if (sdkParamsObject != null) {
                String pushSetting = sdkParamsObject.optString("live_push_settings");
                AVLog.iod(TAG, "TTSDK pushSetting: " + pushSetting);
                if (!TextUtils.isEmpty(pushSetting)) {
                    builder.setupSdkParams(pushSetting);
                }
            }
        }
    }

    /**
     * Adds license details under "license_info" as a serialized JSON string, not as a nested
     * object.
     */
    private void appendLicenseInfo(JSONObject params) {
        JSONObject jo = new JSONObject();

        // Caches the license info after the first non-null lookup. A null result is looked up
        // again on the next call, and in that case params is left unchanged.
        if (mLicenseInfo == null) {
            mLicenseInfo = Auth.getLicenseInfo();
        }

        if (mLicenseInfo != null) {
            try {
                jo.put("appid", mLicenseInfo.appid);
                jo.put("pkgName", mLicenseInfo.packageName);
                jo.put("startTime", mLicenseInfo.startTime);
                jo.put("endTime", mLicenseInfo.endTime);
                jo.put("expired", mLicenseInfo.expired);
                jo.put("test", mLicenseInfo.test);
                jo.put("version", mLicenseInfo.licenseVersion);
                jo.put("activeHours", mLicenseInfo.activeTimeHour);
                jo.put("platform", mLicenseInfo.platform);
                // The literal "null" is stored because JSONObject.put with a null value removes
                // the key instead of recording it.
                jo.put("modules", (null != mLicenseInfo.modules) ? mLicenseInfo.modules : "null");

                params.put("license_info", jo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {

        // Logging is detached before the LiveCore is released, so messages produced during release
        // no longer reach this filter.
        AVLog.setupLogIODevice(null);
        filter = null;

        if (mLiveCore != null) {
            mLiveCore.release();
        }
    }

    @Override
    public void pause() {
        if (mLiveCore != null) {
            mLiveCore.pause();
        }
    }

    @Override
    public void resume() {
        if (mLiveCore != null) {
            mLiveCore.resume();
        }
    }

    @Override
    public LiveCore getLiveCore() {
        return mLiveCore;
    }

    /**
     * Routes every AVLog message, whatever its level or tag, to the console.
     */
    AVLog.ILogFilter filter = new AVLog.ILogFilter() {
        @Override
        public void print(int level, String tag, String msg, Throwable tr) {
            AVLog.logToConsole(level, tag, msg, tr);
        }
    };

    /**
     * Only a return value of 1 counts as licensed. Any other code, for example 0, throws "License
     * invalid with ret 0". The code is logged at error level in both cases.
     */
    public static Auth.AuthResult checkLicense() throws RuntimeException {
        int ret = MediaEngineFactory.checkLicense(Env.getApplicationContext(), Env.getLicenseDir(), Env.getLicenseFileName(), Env.getAppID());

        AVLog.ioe(TAG, "TTSDK checkLicense ret= " + ret);

        if (ret == 1) {
            return Auth.AuthResult.OK;
        }

        throw new RuntimeException("License invalid with ret " + ret);
    }

}
