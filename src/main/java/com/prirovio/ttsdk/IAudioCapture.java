/*
 * AudioCapturer implements both this interface and its Listener, so one object is both the control
 * handed to the caller and the sink the engine calls back.
 */
package com.prirovio.ttsdk;

/**
 * Starts and stops audio capture; the listener hears start, stop, info and errors.
 */
public interface IAudioCapture {

    interface Listener {
        void onAudioCaptureStart();

        void onAudioCaptureStop();

        void onAudioCaptureInfo(int what, int arg, String extra);

        void onAudioCaptureError(int code, Exception e);
    }

    void start();

    void stop();

    void setListener(Listener listener);
}
