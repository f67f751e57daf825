/*
 * Recorder implements this by passing both calls to the LiveCore's recorder manager.
 */
package com.prirovio.ttsdk;

/**
 * Records the stream to a file.
 */
public interface IRecorder {

    /** Returns 0 when recording started, -1 when the file can't be created. */
    int start(String filePath);

    void stop();
}
