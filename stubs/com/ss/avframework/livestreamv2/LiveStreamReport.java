/*
 * Stand-in for the media engine's stream report (com.ss.avframework), which can't be had here:
 * LiveCore.getLiveStreamInfo fills it from the core's state.
 */
package com.ss.avframework.livestreamv2;

public class LiveStreamReport {
    public int videoCaptureWidth;
    public int videoCaptureHeight;
    public int videoCaptureFps;
    public int videoWidth;
    public int videoHeight;
    public int videoFps;
    public int videoBitrate;
    public int audioBitrate;
    public boolean pushing;
    public boolean paused;
    public boolean recording;
}
