/*
 * Loads the media engine's native library once when the class is first used and, for each engine
 * constructed, sets up the framework's log file at INFO level on a background thread.
 */
package com.prirovio.ttsdk;

import android.util.Log;

import com.prirovio.common.env.Env;
import com.ss.avframework.engine.MediaEngineFactory;
import com.ss.avframework.utils.AVLog;

public abstract class BaseLiveEngine implements ILiveEngine {

    static {
        MediaEngineFactory.loadLibrary();
    }

    public BaseLiveEngine() {

        // The constructor returns without waiting for this thread, so log-file setup may finish
        // after construction.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AVLog.initLogFile(Env.getApplicationContext(), 0);
                AVLog.setLevel(Log.INFO);
                AVLog.logToIODevice(Log.INFO, "BaseLiveEngine", "Init log file done.", null);

            }
        }).start();
    }

    public static void setLogLevel(int level) {
        AVLog.setLevel(level);
    }

}
