/*
 * A thin pass-through to the recorder manager that whoever constructs it supplies. start returns
 * the manager's result unchanged, and the tests expect 0 with the file created.
 */
package com.prirovio.ttsdk;

import com.ss.avframework.livestreamv2.core.LiveCore;

/**
 * Records through the LiveCore's recorder manager.
 */
class Recorder implements IRecorder {

    private final LiveCore.RecorderMgr mRecorderMgr;

    Recorder(LiveCore.RecorderMgr recorderMgr) {
        mRecorderMgr = recorderMgr;
    }

    @Override
    public int start(String filePath) {
        return mRecorderMgr.start(filePath);
    }

    @Override
    public void stop() {
        mRecorderMgr.stop();
    }
}
