/*
 * Wraps a LiveCore built from a LiveEngineBuilder and exposes its publisher, recorder, video
 * effect processor and audio and video capture through ILiveEngine facades. Construction checks
 * the license before any core exists and wires a log monitor that forwards core events to the app
 * log client. It then registers the engine as the core's info and error listener, so numeric core
 * events are routed to the matching facade callbacks. A dedicated handler thread polls stream
 * statistics once a second into a reused report and hands it to the publisher. release() stops
 * that thread before it releases the core.
 */
package com.prirovio.ttsdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.prirovio.common.applog.IAppLogEngine;
import com.prirovio.common.env.Env;
import com.prirovio.live.DefaultAppLogMonitor;
import com.prirovio.ttlicense.Auth;
import com.ss.avframework.engine.MediaEngineFactory;
import com.ss.avframework.livestreamv2.ILiveStream;
import com.ss.avframework.livestreamv2.LiveStreamReport;
import com.ss.avframework.livestreamv2.core.LiveCore;
import com.ss.avframework.utils.AVLog;

import org.json.JSONException;
import org.json.JSONObject;

class LiveEngine extends BaseLiveEngine
        implements ILiveStream.ILiveStreamInfoListener,
                ILiveStream.ILiveStreamErrorListener {

    private static final String TAG = "LiveEngine";

    private LiveCore mLiveCore;
    private Publisher mPublisher;
    private IRecorder mRecorder;
    private VideoProcesser mVideoEffect;
    private VideoCapturer mVideoCapture;
    private AudioCapturer mAudioCapture;

    /**
     * Sends every framework log line to the console; it is installed as the log I/O device in the
     * constructor and detached in release().
     */
    AVLog.ILogFilter logFilter = new AVLog.ILogFilter() {
        @Override
        public void print(int priority, String tag, String msg, Throwable tr) {
            AVLog.logToConsole(priority, tag, msg, tr);
        }

    };

    public LiveEngine(LiveEngineBuilder builder) {
        AVLog.setupLogIODevice(logFilter);
        mILogMonitor = Env.getAppLogClient();
        // The default monitor is used only when the environment supplies no app log client, and
        // its events are forwarded unchanged. An environment client instead gets each event
        // stamped with license info and module_id 2.
        if (mILogMonitor == null && DefaultAppLogMonitor.isValid()) {
            mILogMonitor = new DefaultAppLogMonitor();
            builder.setLogMonitor(new LiveCore.Builder.ILogMonitor() {
                @Override
                public void onLogMonitor(String event, JSONObject jsonObject) {
                    mILogMonitor.onUpload(event, jsonObject);
                }
            });
        } else {
            builder.setLogMonitor(new LiveCore.Builder.ILogMonitor() {
                @Override
                public void onLogMonitor(String event, JSONObject jsonObject) {
                    // This branch is also taken when there is no client and the default monitor is
                    // invalid; in that case every event is dropped here.
                    if (mILogMonitor != null) {
                        try {
                            if (jsonObject != null) {
                                // The fields are added in place to the caller's JSON object. A
                                // JSON failure is printed and the event is still uploaded.
                                appendLicenseInfo(jsonObject);
                                jsonObject.put("module_id", 2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mILogMonitor.onUpload(event, jsonObject);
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

        // The license is checked before any core object is built. On failure an auth error record
        // is logged and the exception is rethrown, so no engine is constructed.
        try {
            checkLicense();

            // Failures while building the success log record are swallowed so they cannot abort
            // construction.
            try {
                JSONObject jo = new JSONObject();
                jo.put("auth", "done");
                appendLicenseInfo(jo);
                AVLog.ioe(TAG, "License info " + jo.toString());
            } catch (Exception e) {
            }

        } catch (Exception e) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("auth", "error");
                appendLicenseInfo(jo);
                Log.e(TAG, jo.toString());
                AVLog.ioe(TAG, "License info " + jo.toString());
            } catch (JSONException e1) {
            }

            e.printStackTrace();
            AVLog.ioe(TAG, "License exception.", e);
            throw e;
        }

        // The effect processor is placed on the builder before create(), because the core is built
        // from the builder's settings.
        mVideoEffect = new VideoProcesser();
        builder.setVideoEffectProcessor(mVideoEffect);
        mLiveCore = builder.create();

        // Built-in AEC, echo mode and the mixer are switched off, and the video filter manager is
        // switched on, right after creation and before any facade exists.
        mLiveCore.getADM().enableBuiltInAEC(false);
        mLiveCore.getADM().enableEchoMode(false);
        mLiveCore.enableMixer(false, false);
        mLiveCore.getVideoFilterMgr().enable(true);

        // Each facade wraps the same core. They are created before the listeners are registered
        // because onInfo and onError use them without null checks.
        mRecorder = new Recorder(mLiveCore.getRecorderMgr());
        mPublisher = new Publisher(mLiveCore);
        mVideoCapture = new VideoCapturer(mLiveCore);
        mAudioCapture = new AudioCapturer(mLiveCore);

        mLiveCore.setInfoListener(this);
        mLiveCore.setErrorListener(this);

        mPeriodReportTask = new Runnable() {
            @Override
            public void run() {
                onPeriodReportTaskThread();
            }
        };
        // The report loop runs on its own looper thread. Posting once starts it, and
        // onPeriodReportTaskThread re-posts itself from then on.
        HandlerThread thread = new HandlerThread("ReportTaskThread");
        thread.start();
        mPeriodReportTaskThreadHandler = new Handler(thread.getLooper());
        mPeriodReportTaskThreadHandler.post(mPeriodReportTask);
    }

    private LiveStreamReport mLiveStreamReport;
    private Handler mPeriodReportTaskThreadHandler;
    private Runnable mPeriodReportTask;
    private IAppLogEngine mILogMonitor;
    private Auth.LicenseInfo mLicenseInfo;

    /**
     * Builds a license object and stores it under license_info as a JSON string rather than a
     * nested object. License info is fetched from Auth lazily and cached; if Auth returns null,
     * nothing is added and the next call tries again. A null modules value is written as the text
     * "null".
     */
    private void appendLicenseInfo(JSONObject jo) {
        JSONObject licenseInfo = new JSONObject();
        if (mLicenseInfo == null) {
            mLicenseInfo = Auth.getLicenseInfo();
        }

        if (mLicenseInfo != null) {
            try {
                licenseInfo.put("appid", mLicenseInfo.appid);
                licenseInfo.put("pkgName", mLicenseInfo.packageName);
                licenseInfo.put("startTime", mLicenseInfo.startTime);
                licenseInfo.put("endTime", mLicenseInfo.endTime);
                licenseInfo.put("expired", mLicenseInfo.expired);
                licenseInfo.put("test", mLicenseInfo.test);
                licenseInfo.put("version", mLicenseInfo.licenseVersion);
                licenseInfo.put("activeHours", mLicenseInfo.activeTimeHour);
                licenseInfo.put("platform", mLicenseInfo.platform);
                licenseInfo.put("modules", mLicenseInfo.modules != null ? mLicenseInfo.modules : "null");
                jo.put("license_info", licenseInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void onPeriodReportTaskThread() {
        // Removing any pending copy first keeps at most one instance of the task queued.
        mPeriodReportTaskThreadHandler.removeCallbacks(mPeriodReportTask);
        // Fields are read into locals once, so each is checked and used as the same object within
        // this run.
        LiveCore liveCore = mLiveCore;

        if (liveCore != null) {
            // A single report object is created on first use and refilled on each cycle.
            if (mLiveStreamReport == null) {
                mLiveStreamReport = new LiveStreamReport();
            }

            liveCore.getLiveStreamInfo(mLiveStreamReport);
            Publisher publisher = mPublisher;
            if (publisher != null) {
                publisher.pushReport(mLiveStreamReport);
            }
        }
        // Re-posting after 1000 ms keeps a once-per-second cycle going until release() quits the
        // looper. A run that skips work because the core is null still reschedules itself.
        mPeriodReportTaskThreadHandler.postDelayed(mPeriodReportTask, 1000);
    }

    @Override
    public IPublisher getPublisher() {
        return mPublisher;
    }

    @Override
    public IRecorder getRecord() {
        return mRecorder;
    }

    @Override
    public IVideoProcesser getVideoEffect() {
        return mVideoEffect;
    }

    @Override
    public IVideoCapture getVideoCapture() {
        return mVideoCapture;
    }

    @Override
    public IAudioCapture getAudioCapture() {
        return mAudioCapture;
    }

    @Override
    public void release() {
        // The log device is detached first. Quitting the looper drops the queued report task and
        // ends the polling thread; the core is released only after that thread has finished.
        AVLog.setupLogIODevice(null);
        logFilter = null;
        mPeriodReportTaskThreadHandler.getLooper().quit();
        try {
            mPeriodReportTaskThreadHandler.getLooper().getThread().join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mLiveCore.release();

    }

    @Override
    public void pause() {
        mLiveCore.pause();
    }

    @Override
    public void resume() {
        mLiveCore.resume();
    }

    @Override
    public LiveCore getLiveCore() {
        return mLiveCore;
    }

    @Override
    public void onInfo(int what, int arg1, int arg2) {
        // Info codes from the core are translated into facade callbacks, and codes not listed here
        // are ignored. Code 15 becomes publisher info 1 with arg1 and arg2 passed through, code 13
        // becomes publisher info 5, and code 16 goes through parsePublishFormatChange.
        switch (what) {
        case 5:
            mVideoCapture.onVideoCaptureStart();
            break;
        case 6:
            mVideoCapture.onVideoCaptureStop();
            break;
        case 8:
            mAudioCapture.onAudioCaptureStart();
            break;
        case 9:
            mAudioCapture.onAudioCaptureStop();
            break;
        case 2:
            mPublisher.onPublisherStarted();
            break;
        case 3:
            mPublisher.onPublisherStop();
            break;
        case 15:
            mPublisher.onPublisherInfo(1, arg1, arg2, null);
            break;
        case 13:
            mPublisher.onPublisherInfo(5, 0, 0, null);
            break;
        case 16:
            parsePublishFormatChange(arg1, arg2);
            break;
        case 17:
            mAudioCapture.onAudioCaptureInfo(1, 0x01, null);
            break;
        }
    }

    // Maps the server-side format switch onto the publisher's format info code
    private void parsePublishFormatChange(int keytype, int param) {
        // Keytype 5 with param 2 sends publisher info (4, 3). Keytype 2 always sends (4, 4)
        // whatever param was. An unlisted keytype such as 7 forwards param unchanged. Keytype 4
        // returns without notifying the publisher.
        switch (keytype) {
        case 2:
            param = 4;
            break;
        case 4:
            param = 1;
            return;
        case 5:
            switch (param) {
            case 1:
                param = 1;
                break;
            case 2:
                param = 3;
                break;
            case 5:
                param = 2;
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        mPublisher.onPublisherInfo(4, param, 0, null);
    }

    @Override
    public void onError(int what, int arg1, Exception e) {
        // Errors 2 and 3 become capture error 1 on video and on audio. Errors 5 and 6 become
        // publisher errors 1 and 2, and error 4 becomes publisher error 3 through onRtmpError.
        // arg1 is not forwarded, and unlisted codes are ignored.
        switch (what) {
        case 2:
            mVideoCapture.onVideoCaptureError(1, e);
            break;
        case 3:
            mAudioCapture.onAudioCaptureError(1, e);
            break;
        case 4:
            onRtmpError(arg1, e);
            break;
        case 5:
            mPublisher.onPublisherError(1, e);
            break;
        case 6:
            mPublisher.onPublisherError(2, e);
            break;
        }
    }

    private void onRtmpError(int arg1, Exception e) {
        mPublisher.onPublisherError(3, e);
    }

    /**
     * Asks the native engine to validate the license file named by Env against the app id. Only a
     * result of 1 passes; any other value throws with that value in the message, so the method
     * returns OK or throws.
     */
    public static Auth.AuthResult checkLicense() throws RuntimeException {
        int ret = MediaEngineFactory.checkLicense(Env.getApplicationContext(),
                Env.getLicenseDir(), Env.getLicenseFileName(), Env.getAppID());
        if (ret != 1) {
            throw new RuntimeException("License invalid with ret " + ret);
        }
        return Auth.AuthResult.OK;
    }
}
