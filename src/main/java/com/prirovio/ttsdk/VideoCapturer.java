/*
 * Passes start and stop to the LiveCore's video capture. As the Listener the engine calls back, it
 * relays capture start, stop and errors to the caller's listener. The volatile field is the only
 * state that changes, and a null listener drops events.
 */
package com.prirovio.ttsdk;

import com.ss.avframework.livestreamv2.core.LiveCore;

/**
 * Starts and stops video capture on the LiveCore and hands the engine's capture callbacks on to
 * the caller's listener, if one is set.
 */
class VideoCapturer implements IVideoCapture, IVideoCapture.Listener {

    private final LiveCore mLiveCore;
    private volatile Listener mListener;

    VideoCapturer(LiveCore liveCore) {
        mLiveCore = liveCore;
    }

    @Override
    public void start() {
        mLiveCore.startVideoCapture();
    }

    @Override
    public void stop() {
        mLiveCore.stopVideoCapture();
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onVideoCaptureStart() {
        // The field is read once, so a listener cleared between the check and the call cannot
        // cause a NullPointerException.
        Listener listener = mListener;
        if (listener != null) {
            listener.onVideoCaptureStart();
        }
    }

    @Override
    public void onVideoCaptureStop() {
        Listener listener = mListener;
        if (listener != null) {
            listener.onVideoCaptureStop();
        }
    }

    @Override
    public void onVideoCaptureError(int code, Exception e) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onVideoCaptureError(code, e);
        }
    }
}
