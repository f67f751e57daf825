/*
 * Connects the public IPublisher API to the LiveCore. start and stop go straight to the core; the
 * engine calls this object's Listener methods, and each one is relayed unchanged to the caller's
 * listener. Until setListener is called, or after it is called with null, events are dropped. The
 * field is volatile, so a listener set on one thread is seen by callbacks on another.
 */
package com.prirovio.ttsdk;

import com.ss.avframework.livestreamv2.LiveStreamReport;
import com.ss.avframework.livestreamv2.core.LiveCore;

/**
 * Starts and stops pushing on the LiveCore and hands the engine's publisher callbacks on to the
 * caller's listener, if one is set.
 */
class Publisher implements IPublisher, IPublisher.Listener {

    private final LiveCore mLiveCore;
    private volatile Listener mListener;

    Publisher(LiveCore liveCore) {
        mLiveCore = liveCore;
    }

    @Override
    public void start(String url) {
        mLiveCore.start(url);
    }

    @Override
    public void stop() {
        mLiveCore.stop();
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onPublisherStarted() {
        // The field is read once, so a concurrent setListener(null) between the null check and the
        // call cannot throw; the other relays follow the same pattern.
        Listener listener = mListener;
        if (listener != null) {
            listener.onPublisherStarted();
        }
    }

    @Override
    public void onPublisherStop() {
        Listener listener = mListener;
        if (listener != null) {
            listener.onPublisherStop();
        }
    }

    @Override
    public void onPublisherInfo(int what, int arg1, int arg2, String extra) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onPublisherInfo(what, arg1, arg2, extra);
        }
    }

    @Override
    public void onPublisherError(int code, Exception e) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onPublisherError(code, e);
        }
    }

    @Override
    public void pushReport(LiveStreamReport report) {
        Listener listener = mListener;
        if (listener != null) {
            listener.pushReport(report);
        }
    }
}
