/*
 * Drives LiveEngine through its public wrappers under Robolectric. Every callback is recorded as a
 * string in shared lists, so each test compares one ordered list with what it expects. setUp
 * resets Env and the static test hooks (licence result, default monitor, licence info).
 * createEngine releases any earlier engine and attaches listeners to the publisher and to video
 * and audio capture; tearDown releases the last engine. The lists are CopyOnWriteArrayLists
 * because the report thread can add to them while the test thread reads them.
 */
package com.prirovio.ttsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.prirovio.common.applog.IAppLogEngine;
import com.prirovio.common.env.Env;
import com.prirovio.live.DefaultAppLogMonitor;
import com.prirovio.ttlicense.Auth;
import com.prirovio.ttsdk.newapi.LiveCoreBuilder;
import com.ss.avframework.effect.IVideoEffectProcessor;
import com.ss.avframework.engine.MediaEngineFactory;
import com.ss.avframework.livestreamv2.LiveStreamReport;
import com.ss.avframework.utils.AVLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveEngineTest {

    static final String URL = "rtmp://localhost/live/stream";

    /**
     * Ordered event strings such as "started" or "info 1 7 8". Tests assert the whole list, so
     * order and repeats both matter.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();
    /**
     * The pushing flag of each LiveStreamReport delivered to the publisher listener, one entry per
     * report.
     */
    private final List<Boolean> mReportsPushing = new CopyOnWriteArrayList<>();
    /**
     * This list and mUploadParams line up by index: the n-th params belong to the n-th event.
     */
    private final List<String> mUploadEvents = new CopyOnWriteArrayList<>();
    private final List<JSONObject> mUploadParams = new CopyOnWriteArrayList<>();
    private LiveEngine mEngine;

    /**
     * A client that only records what is uploaded to it. Only the monitor test puts it into Env.
     */
    private final IAppLogEngine mAppLogClient = new IAppLogEngine() {
        @Override
        public void onUpload(String event, JSONObject params) {
            mUploadEvents.add(event);
            mUploadParams.add(params);
        }

        @Override
        public String getUUID() {
            return "uuid";
        }

        @Override
        public String getDeviceID() {
            return "did";
        }
    };

    @Before
    public void setUp() {
        // Env starts with no app-log client, so monitor events go to a client only in tests that
        // install one.
        initEnv(null);
        // A result of 1 lets both builders create engines; refusedLicenceGivesNoEngine overrides
        // it with -2.
        MediaEngineFactory.setCheckLicenseResultForTest(1);
        // These hooks are static and outlive a test, so each test resets them: the default monitor
        // is invalid, nothing is uploaded and there is no licence info.
        DefaultAppLogMonitor.setValidForTest(false);
        DefaultAppLogMonitor.UPLOADED.clear();
        Auth.setLicenseInfoForTest(null);
    }

    @After
    public void tearDown() {
        // Null when a test built no engine itself, as in refusedLicenceGivesNoEngine.
        if (mEngine != null) {
            mEngine.release();
        }
    }

    private void initEnv(IAppLogEngine appLogClient) {
        Env.init(RuntimeEnvironment.getApplication(), "1234", "/data/licence", "live.lic", appLogClient);
    }

    private LiveEngine createEngine() {
        // Releases the engine from any earlier call first, so a test that builds several engines,
        // like the monitor test, leaves only the newest running.
        tearDown();
        // The cast gives access to onInfo and onError, which the mapping tests call directly to
        // imitate engine events.
        mEngine = (LiveEngine) new LiveEngineBuilder().createLiveEngine();
        mEngine.getPublisher().setListener(new IPublisher.Listener() {
            @Override
            public void onPublisherStarted() {
                mEvents.add("started");
            }

            @Override
            public void onPublisherStop() {
                mEvents.add("stopped");
            }

            @Override
            public void onPublisherInfo(int what, int arg1, int arg2, String extra) {
                mEvents.add("info " + what + " " + arg1 + " " + arg2);
            }

            @Override
            public void onPublisherError(int code, Exception e) {
                // Records the exception's simple class name, so a test can tell an
                // IllegalArgumentException from a plain Exception.
                mEvents.add("error " + code + " " + e.getClass().getSimpleName());
            }

            @Override
            public void pushReport(LiveStreamReport report) {
                mReportsPushing.add(report.pushing);
            }
        });
        mEngine.getVideoCapture().setListener(new IVideoCapture.Listener() {
            @Override
            public void onVideoCaptureStart() {
                mEvents.add("video start");
            }

            @Override
            public void onVideoCaptureStop() {
                mEvents.add("video stop");
            }

            @Override
            public void onVideoCaptureError(int code, Exception e) {
                // Records the message, which the capture tests set to "camera" or "mic" to show
                // that the exception is passed through.
                mEvents.add("video error " + code + " " + e.getMessage());
            }
        });
        mEngine.getAudioCapture().setListener(new IAudioCapture.Listener() {
            @Override
            public void onAudioCaptureStart() {
                mEvents.add("audio start");
            }

            @Override
            public void onAudioCaptureStop() {
                mEvents.add("audio stop");
            }

            @Override
            public void onAudioCaptureInfo(int what, int arg, String extra) {
                mEvents.add("audio info " + what + " " + arg);
            }

            @Override
            public void onAudioCaptureError(int code, Exception e) {
                mEvents.add("audio error " + code + " " + e.getMessage());
            }
        });
        return mEngine;
    }

    private LiveStreamReport report() {
        LiveStreamReport report = new LiveStreamReport();
        // Fills a fresh report straight from the core, independent of the per-second reports the
        // listener receives.
        mEngine.getLiveCore().getLiveStreamInfo(report);
        return report;
    }

    /** Moves the clock on a second at a time, so the report thread's delayed posts run. */
    private void passSeconds(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            // idleFor moves Robolectric's clock on and runs main-looper tasks that are due. The
            // sleep then gives the report thread time to deliver, so three seconds here means
            // three simulated seconds.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
    }

    @Test
    public void createLiveEngineBuildsLiveCoreWithPresetsAndOverrides() {
        LiveEngineBuilder builder = new LiveEngineBuilder();
        builder.setVideoBitrate(1200000);
        mEngine = (LiveEngine) builder.createLiveEngine();

        LiveStreamReport report = report();
        // Only the 1200000 video bitrate comes from the setter; capture at 1280x720 and 30 fps,
        // output at 960x540 and 25 fps, and the 64000 audio bitrate are the builder's presets.
        assertEquals(Arrays.asList(1280, 720, 30, 960, 540, 25, 1200000, 64000),
                Arrays.asList(report.videoCaptureWidth, report.videoCaptureHeight, report.videoCaptureFps,
                        report.videoWidth, report.videoHeight, report.videoFps, report.videoBitrate,
                        report.audioBitrate));
    }

    @Test
    public void refusedLicenceGivesNoEngine() {
        // With -2, the old builder returns null and the new one throws a RuntimeException whose
        // message carries the -2.
        MediaEngineFactory.setCheckLicenseResultForTest(-2);

        assertNull(new LiveEngineBuilder().createLiveEngine());
        try {
            new LiveCoreBuilder().getLiveCoreEngin();
            fail("a refused licence must throw");
        } catch (RuntimeException e) {
            assertEquals("License invalid with ret -2", e.getMessage());
        }
    }

    @Test
    public void publisherStartsAndStopsAndReportsBadUrl() {
        IPublisher publisher = createEngine().getPublisher();

        publisher.start(URL);
        publisher.stop();
        // Only the http URL fails. It reports error 3 with an IllegalArgumentException through the
        // listener, and start does not throw.
        publisher.start("http://localhost/live/stream");

        assertEquals(Arrays.asList("started", "stopped", "error 3 IllegalArgumentException"), mEvents);
    }

    @Test
    public void infoAndErrorCodesMapToPublisherCallbacks() {
        LiveEngine engine = createEngine();
        Exception e = new Exception();

        // Ten onInfo calls are expected to give eight publisher infos, and the three onError calls
        // two publisher errors, all in call order. "info 1 7 8" keeps the 7 and 8 that were passed
        // in, while the other infos carry new arguments with the last one zeroed, so codes are
        // remapped rather than passed through.
        engine.onInfo(15, 7, 8);
        engine.onInfo(13, 7, 8);
        engine.onInfo(16, 2, 9);
        engine.onInfo(16, 4, 9);
        engine.onInfo(16, 5, 1);
        engine.onInfo(16, 5, 2);
        engine.onInfo(16, 5, 5);
        engine.onInfo(16, 5, 7);
        engine.onInfo(16, 3, 6);
        engine.onInfo(99, 1, 1);
        engine.onError(5, 0, e);
        engine.onError(6, 0, e);
        engine.onError(99, 0, e);

        assertEquals(Arrays.asList("info 1 7 8", "info 5 0 0", "info 4 4 0", "info 4 1 0", "info 4 3 0",
                "info 4 2 0", "info 4 7 0", "info 4 6 0", "error 1 Exception", "error 2 Exception"), mEvents);
    }

    @Test
    public void streamReportReachesPublisherListenerEverySecond() throws InterruptedException {
        IPublisher publisher = createEngine().getPublisher();
        // The sleep lets the report thread start before pushing. The clear drops reports delivered
        // before start, so only reports sent while pushing are checked.
        Thread.sleep(100);
        publisher.start(URL);
        mReportsPushing.clear();

        passSeconds(3);

        // At least two reports are required over three simulated seconds, not three, which leaves
        // slack for thread timing; every one of them must show pushing.
        assertTrue(mReportsPushing.size() >= 2);
        assertFalse(mReportsPushing.contains(false));
    }

    @Test
    public void recorderCreatesFileAndStops() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.flv");
        IRecorder recorder = createEngine().getRecord();

        // The file exists as soon as start returns, and the core's report flags recording until
        // stop is called.
        assertEquals(0, recorder.start(file.getPath()));
        assertTrue(file.exists());
        assertTrue(report().recording);
        recorder.stop();
        assertFalse(report().recording);
    }

    @Test
    public void videoCaptureCallbacksReachListener() {
        LiveEngine engine = createEngine();

        engine.getVideoCapture().start();
        engine.getVideoCapture().stop();
        // Engine error 2 reaches the video listener as code 1 and keeps the exception's message.
        engine.onError(2, 0, new Exception("camera"));

        assertEquals(Arrays.asList("video start", "video stop", "video error 1 camera"), mEvents);
    }

    @Test
    public void audioCaptureCallbacksReachListener() {
        LiveEngine engine = createEngine();

        engine.getAudioCapture().start();
        engine.getAudioCapture().stop();
        // Info 17 reaches the audio listener as info 1 with arg 1, and error 3 reaches it as audio
        // error 1.
        engine.onInfo(17, 0, 0);
        engine.onError(3, 0, new Exception("mic"));

        assertEquals(Arrays.asList("audio start", "audio stop", "audio info 1 1", "audio error 1 mic"), mEvents);
    }

    @Test
    public void videoEffectProcessesFramesOnlyWhenEnabledAndSet() {
        IVideoProcesser effect = createEngine().getVideoEffect();
        // The same object is the engine-side IVideoEffectProcessor, so the test can feed it frames
        // the way the engine would.
        IVideoEffectProcessor engineSide = (IVideoEffectProcessor) effect;
        final List<String> frames = new ArrayList<>();

        effect.setEnable(true);
        // Enabled but with no processor set, the frame is refused with -1.
        assertEquals(-1, engineSide.process(1, 640, 360, 2, 90, null, 10L, false, 0L));
        effect.setProcessor(new IVideoProcesser.Processer() {
            @Override
            public boolean process(int inTexId, ByteBuffer inBuffer, int width, int height, int outTexId,
                    ByteBuffer outBuffer, long timestampNs) {
                frames.add(inTexId + ">" + outTexId + " " + width + "x" + height + " " + timestampNs);
                return inTexId != 0;
            }
        });
        // Both process overloads, with and without a buffer, reach the Processer. It returns true
        // for frames 1 and 3, which gives 0. For texture 0 it returns false, which gives -1, yet
        // that frame is still recorded.
        assertEquals(0, engineSide.process(1, 640, 360, 2, 90, null, 10L, false, 0L));
        assertEquals(0, engineSide.process(3, 640, 360, 4, 90, 20L, false));
        assertEquals(-1, engineSide.process(0, 640, 360, 4, 90, 30L, false));
        effect.setEnable(false);
        // While disabled the processor is not called at all, so frame 5 is missing from the list.
        assertEquals(-1, engineSide.process(5, 640, 360, 6, 90, 40L, false));
        effect.setEnable(true);
        // release stops frames even though the effect is enabled again, so frame 7 never reaches
        // the processor.
        effect.release();
        assertEquals(-1, engineSide.process(7, 640, 360, 8, 90, 50L, false));

        assertEquals(Arrays.asList("1>2 640x360 10", "3>4 640x360 20", "0>4 640x360 30"), frames);
    }

    @Test
    public void monitorEventsReachAppLogClientOrDefaultMonitor() throws Exception {
        initEnv(mAppLogClient);
        Auth.LicenseInfo licenseInfo = new Auth.LicenseInfo();
        licenseInfo.appid = "1234";
        Auth.setLicenseInfoForTest(licenseInfo);
        createEngine().getPublisher().start(URL);

        // With a client and licence info in place, the single monitor event goes to the client
        // with the url and module_id 2 added, and with the licence info as a JSON string.
        assertEquals(Arrays.asList("live_client_monitor_log"), mUploadEvents);
        JSONObject params = mUploadParams.get(0);
        assertEquals(URL, params.getString("url"));
        assertEquals(2, params.getInt("module_id"));
        assertEquals("1234", new JSONObject(params.getString("license_info")).getString("appid"));

        // No client and no valid default monitor: the event is dropped.
        initEnv(null);
        // createEngine releases the previous engine. With Env reset to no client and the default
        // monitor invalid, the event is recorded nowhere.
        createEngine().getPublisher().start(URL);
        assertTrue(DefaultAppLogMonitor.UPLOADED.isEmpty());

        // No client: the valid default monitor gets the event unchanged.
        DefaultAppLogMonitor.setValidForTest(true);
        createEngine().getPublisher().start(URL);
        // The expected text is the params JSONObject's toString, which Android's org.json writes
        // with each slash escaped as \/, so the URL is escaped the same way; no module_id or
        // licence info is added on this path.
        assertEquals(Arrays.asList("live_client_monitor_log {\"event_key\":\"push_start\",\"url\":\""
                + URL.replace("/", "\\/") + "\"}"), DefaultAppLogMonitor.UPLOADED);
        // The first part's client received nothing more once Env was reset.
        assertEquals(1, mUploadEvents.size());
    }

    @Test
    public void lifecycleAndLogLevel() throws InterruptedException {
        final List<String> logged = new ArrayList<>();
        AVLog.setupLogIODevice(new AVLog.ILogFilter() {
            @Override
            public void print(int priority, String tag, String msg, Throwable tr) {
                logged.add(msg);
            }
        });
        // At ERROR level the warn line is filtered out and the error line passes. The level goes
        // back to INFO before the assert, so other tests don't run at a raised level.
        BaseLiveEngine.setLogLevel(Log.ERROR);
        AVLog.logToIODevice(Log.WARN, "Test", "warn", null);
        AVLog.logToIODevice(Log.ERROR, "Test", "error", null);
        BaseLiveEngine.setLogLevel(Log.INFO);
        assertEquals(Arrays.asList("error"), logged);

        LiveEngine engine = createEngine();
        engine.getPublisher().start(URL);
        engine.pause();
        assertTrue(report().paused);
        engine.resume();
        assertFalse(report().paused);
        AVLog.logToIODevice(Log.ERROR, "LifecycleTest", "before release", null);

        engine.release();
        AVLog.logToIODevice(Log.ERROR, "LifecycleTest", "after release", null);
        // Only the line logged before release is expected in ShadowLog, so release stops engine
        // log output from reaching Android's log.
        assertEquals(1, ShadowLog.getLogsForTag("LifecycleTest").size());
        assertFalse(report().pushing);
        // The count is taken after a short wait and must not change through three more simulated
        // seconds: no report reaches the listener once the engine is released.
        Thread.sleep(100);
        int reports = mReportsPushing.size();
        passSeconds(3);
        assertEquals(reports, mReportsPushing.size());
    }
}
