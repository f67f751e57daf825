/*
 * Preloads the builder with default capture, encode and audio settings, and creates the engine
 * only after a license check. Capture is 1280x720 at 30 fps, while the encoded stream is 960x540
 * at 25 fps with 800 kbps video and 64 kbps mono 44.1 kHz audio. Callers may override any setter
 * before createLiveEngine().
 */
package com.prirovio.ttsdk;

import android.util.Log;

import com.prirovio.common.env.Env;
import com.prirovio.ttlicense.Auth;
import com.ss.avframework.livestreamv2.core.LiveCore;

public class LiveEngineBuilder extends LiveCore.Builder {
    public LiveEngineBuilder() {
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

        setContext(Env.getApplicationContext());

        setBgMode(2);

        setVideoHeight(540);
        setVideoWidth(960);

        setVideoFps(25);
        setVideoProfile(3);
        setEnableVideoEncodeAccelera(true);
        setVideoBitrate(800000);
        setAudioBitrate(64000);

        setVideoGopSec(2.0f);

        setAudioChannel(1);
        setAudioSampleHZ(44100);
        setAudioCaptureChannel(1);
        setAudioCaptureSampleHZ(44100);
        setUsingAecV2Algorithm(true, 1);
    }

    /**
     * Returns null instead of throwing when the license check or engine construction fails; the
     * exception is only printed.
     */
    public ILiveEngine createLiveEngine() {
        try {
            if (Auth.AuthResult.OK == LiveEngine.checkLicense()) {
                return new LiveEngine(this);
            } else {
                Log.e("ILiveEngine", "License invalid.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
