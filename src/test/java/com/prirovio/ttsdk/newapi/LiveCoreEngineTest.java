/*
 * Checks the new API's LiveCoreBuilder under Robolectric: push settings from GlobalSdkParams
 * override the presets, monitor events go to an app-log client, or to the default monitor only
 * when it is valid, and the engine pauses, resumes and releases. setUp resets Env, the licence
 * result, the default monitor and the global settings, which are all static, before each test.
 */
package com.prirovio.ttsdk.newapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirovio.common.applog.IAppLogEngine;
import com.prirovio.common.env.Env;
import com.prirovio.common.globalsettings.GlobalSdkParams;
import com.prirovio.live.DefaultAppLogMonitor;
import com.ss.avframework.engine.MediaEngineFactory;
import com.ss.avframework.livestreamv2.LiveStreamReport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveCoreEngineTest {

    private static final String URL = "rtmp://localhost/live/stream";

    /**
     * The params of each upload to the client that the first test installs.
     */
    private final List<JSONObject> mUploads = new ArrayList<>();

    @Before
    public void setUp() {
        initEnv(null);
        MediaEngineFactory.setCheckLicenseResultForTest(1);
        DefaultAppLogMonitor.setValidForTest(false);
        DefaultAppLogMonitor.UPLOADED.clear();
        // Null settings, so by default the builder has no push settings to apply.
        GlobalSdkParams.getInstance().setSettings(null);
    }

    private void initEnv(IAppLogEngine appLogClient) {
        Env.init(RuntimeEnvironment.getApplication(), "1234", "/data/licence", "live.lic", appLogClient);
    }

    private static LiveStreamReport report(LiveCoreEngine engine) {
        LiveStreamReport report = new LiveStreamReport();
        engine.getLiveCore().getLiveStreamInfo(report);
        return report;
    }

    @Test
    public void liveCoreEngineTakesPushSettingsMonitorsAndRuns() throws Exception {
        initEnv(new IAppLogEngine() {
            @Override
            public void onUpload(String event, JSONObject params) {
                mUploads.add(params);
            }

            @Override
            public String getUUID() {
                return "uuid";
            }

            @Override
            public String getDeviceID() {
                return "did";
            }
        });
        // live_push_settings is a JSON string nested inside the settings JSON, hence the double
        // escaping. Its video_bitrate of 1500000 replaces the 800000 preset seen in
        // missingPushSettingsLeaveThePresets.
        GlobalSdkParams.getInstance().setSettings(
                new JSONObject("{\"sdk_params\":{\"live_push_settings\":\"{\\\"video_bitrate\\\":1500000}\"}}"));
        LiveCoreEngine engine = new LiveCoreBuilder().getLiveCoreEngin();

        LiveStreamReport report = report(engine);
        // The values the settings don't name stay at the presets: capture at 1280x720, output at
        // 960x540 and 25 fps.
        assertEquals(Arrays.asList(1280, 720, 960, 540, 25, 1500000),
                Arrays.asList(report.videoCaptureWidth, report.videoCaptureHeight, report.videoWidth,
                        report.videoHeight, report.videoFps, report.videoBitrate));
        engine.getLiveCore().start(URL);
        assertEquals(1, mUploads.size());
        // Params sent to a client get module_id 2, unlike the default-monitor path checked in the
        // last test.
        assertEquals(2, mUploads.get(0).getInt("module_id"));
        engine.pause();
        assertTrue(report(engine).paused);
        engine.resume();
        assertFalse(report(engine).paused);
        engine.release();
        // After release the core reports pushing as false.
        assertFalse(report(engine).pushing);
    }

    @Test
    public void missingPushSettingsLeaveThePresets() throws Exception {
        assertEquals(800000, report(new LiveCoreBuilder().getLiveCoreEngin()).videoBitrate);

        GlobalSdkParams.getInstance().setSettings(new JSONObject("{\"sdk_params\":{\"live_push_settings\":\"\"}}"));
        // An empty push-settings string is tolerated just like null settings: building doesn't
        // fail and the bitrate stays at the 800000 preset.
        assertEquals(800000, report(new LiveCoreBuilder().getLiveCoreEngin()).videoBitrate);
    }

    @Test
    public void withoutClientDefaultMonitorGetsEventsOnlyWhenValid() {
        // No client and an invalid default monitor, so the start event is dropped.
        new LiveCoreBuilder().getLiveCoreEngin().getLiveCore().start(URL);
        assertTrue(DefaultAppLogMonitor.UPLOADED.isEmpty());

        DefaultAppLogMonitor.setValidForTest(true);
        new LiveCoreBuilder().getLiveCoreEngin().getLiveCore().start(URL);
        assertEquals(1, DefaultAppLogMonitor.UPLOADED.size());
        // Events taken by the default monitor don't get the module_id that a client's params get.
        assertFalse(DefaultAppLogMonitor.UPLOADED.get(0).contains("module_id"));
    }
}
