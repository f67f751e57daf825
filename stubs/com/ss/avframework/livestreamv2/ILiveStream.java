/*
 * Stand-in for the media engine's live stream listener types (com.ss.avframework), which can't be
 * had here.
 */
package com.ss.avframework.livestreamv2;

public interface ILiveStream {

    interface ILiveStreamInfoListener {
        void onInfo(int what, int arg1, int arg2);
    }

    interface ILiveStreamErrorListener {
        void onError(int what, int arg1, Exception e);
    }
}
