/*
 * Groups the per-feature controls with the engine lifecycle. getLiveCore gives direct access to
 * the core, which the tests use to fill a LiveStreamReport; the tests release every engine they
 * build.
 */
package com.prirovio.ttsdk;

import com.ss.avframework.livestreamv2.core.LiveCore;

/**
 * A live engine built by LiveEngineBuilder.createLiveEngine(): the publisher, recorder, capture and
 * effect parts around one LiveCore.
 */
public interface ILiveEngine {

    IPublisher getPublisher();

    IRecorder getRecord();

    IVideoProcesser getVideoEffect();

    IVideoCapture getVideoCapture();

    IAudioCapture getAudioCapture();

    void release();

    void pause();

    void resume();

    LiveCore getLiveCore();
}
