/*
 * Presets a LiveCore builder for streaming from the camera and microphone. Capture runs at
 * 1280x720, 30 fps, mono 44.1 kHz, and the stream is encoded at 960x540, 25 fps, with 800 kbps
 * video and 64 kbps audio. getLiveCoreEngin passes the configured builder to a new LiveCoreEngine.
 */
package com.prirovio.ttsdk.newapi;

import com.prirovio.common.env.Env;
import com.ss.avframework.livestreamv2.core.LiveCore;

public class LiveCoreBuilder extends LiveCore.Builder {
    LiveCoreEngine liveCoreEngine;
    public LiveCoreBuilder() {
        super();
        setupInitParameter();
    }

    private void setupInitParameter() {
        setUsingEffectCamera(false);


        setVideoCaptureDevice(1);
        setAudioCaptureDevice(5);
        setVideoCaptureHeight(720);
        setVideoCaptureWidth(1280);
        setVideoCaptureFps(30);
        enableAudioHighQualityMode(true);
        setUsingLiveStreamAudioCapture(true);

        // The context comes from the global Env when the builder is constructed, not from the
        // caller.
        setContext(Env.getApplicationContext());
        setBgMode(2);
        setVideoHeight(540);
        setVideoWidth(960);
        setVideoFps(25);
        setVideoProfile(3);
        setEnableVideoEncodeAccelera(true);
        setVideoBitrate(800000);
        setAudioBitrate(64000);
        setVideoGopSec(2f);
        setAudioChannel(1);
        setAudioSampleHZ(44100);
        setAudioCaptureChannel(1);
        setAudioCaptureSampleHZ(44100);
        setUsingAecV2Algorithm(true, 1);
    }

    public LiveCoreEngine getLiveCoreEngin(){
        // Each call builds a new engine, and so a new LiveCore, from this builder's current
        // settings, and replaces the stored reference.
        liveCoreEngine = new LiveCoreEngine(this);
        return liveCoreEngine;
    }

}
