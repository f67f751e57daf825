/*
 * Stand-in for the media engine's audio device module (com.ss.avframework), which can't be had
 * here. There is no audio device, so the switches have nothing to act on.
 */
package com.ss.avframework.engine;

public class AudioDeviceModule {

    public interface AudioRenderSink {
    }

    public void enableBuiltInAEC(boolean enable) {
    }

    public void enableEchoMode(boolean enable) {
    }
}
