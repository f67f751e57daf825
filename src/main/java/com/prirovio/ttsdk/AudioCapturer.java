/*
 * Passes start and stop straight to the LiveCore's audio capture. It is also the Listener the
 * engine calls back, and it relays each capture event unchanged to whatever listener the caller
 * last set. The listener field is the only state that changes; it is volatile, so a listener set
 * on one thread is seen by callbacks running on another. Until a listener is set, or after null is
 * set, events are dropped.
 */
package com.prirovio.ttsdk;

import com.ss.avframework.livestreamv2.core.LiveCore;

/**
 * Starts and stops audio capture on the LiveCore and hands the engine's capture callbacks on to
 * the caller's listener, if one is set.
 */
class AudioCapturer implements IAudioCapture, IAudioCapture.Listener {

    private final LiveCore mLiveCore;
    private volatile Listener mListener;

    AudioCapturer(LiveCore liveCore) {
        mLiveCore = liveCore;
    }

    @Override
    public void start() {
        mLiveCore.startAudioCapture();
    }

    @Override
    public void stop() {
        mLiveCore.stopAudioCapture();
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onAudioCaptureStart() {
        // The field is read once into a local, so a setListener(null) between the check and the
        // call cannot cause a NullPointerException; every relay below does the same.
        Listener listener = mListener;
        if (listener != null) {
            listener.onAudioCaptureStart();
        }
    }

    @Override
    public void onAudioCaptureStop() {
        Listener listener = mListener;
        if (listener != null) {
            listener.onAudioCaptureStop();
        }
    }

    @Override
    public void onAudioCaptureInfo(int what, int arg, String extra) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onAudioCaptureInfo(what, arg, extra);
        }
    }

    @Override
    public void onAudioCaptureError(int code, Exception e) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onAudioCaptureError(code, e);
        }
    }
}
