/*
 * VideoCapturer implements this and its Listener: it forwards control to the LiveCore and relays
 * capture events to the caller's listener.
 */
package com.prirovio.ttsdk;

/**
 * Starts and stops video capture; the listener hears start, stop and errors.
 */
public interface IVideoCapture {

    interface Listener {
        void onVideoCaptureStart();

        void onVideoCaptureStop();

        void onVideoCaptureError(int code, Exception e);
    }

    void start();

    void stop();

    void setListener(Listener listener);
}
