/*
 * Publisher implements both this interface and its Listener. The tests expect a URL that isn't
 * rtmp, such as http, to report error 3 through onPublisherError rather than throw from start.
 */
package com.prirovio.ttsdk;

import com.ss.avframework.livestreamv2.LiveStreamReport;

/**
 * Pushes the stream to a URL. The listener hears when pushing starts and stops, publisher info and
 * errors, and the stream report once a second.
 */
public interface IPublisher {

    interface Listener {
        void onPublisherStarted();

        void onPublisherStop();

        void onPublisherInfo(int what, int arg1, int arg2, String extra);

        void onPublisherError(int code, Exception e);

        void pushReport(LiveStreamReport report);
    }

    void start(String url);

    void stop();

    void setListener(Listener listener);
}
