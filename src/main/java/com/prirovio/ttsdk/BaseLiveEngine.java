package com.prirovio.ttsdk;

import com.prirovio.common.env.Env;
import com.ss.avframework.engine.MediaEngineFactory;
import com.ss.avframework.utils.AVLog;

public abstract class BaseLiveEngine implements ILiveEngine {

    static {
        // Loads the native media libraries once, when the class is first initialized, before any
        // engine constructor runs.
        MediaEngineFactory.loadLibrary();
    }

    public BaseLiveEngine() {

        // Log file setup runs on its own thread, so the constructor returns without waiting for
        // it.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AVLog.initLogFile(Env.getApplicationContext(), 0);
                AVLog.setLevel(4);
                AVLog.logToIODevice(4, "BaseLiveEngine", "Init log file done.", null);

            }
        });
        thread.start();
    }

    public static void setLogLevel(int level) {
        AVLog.setLevel(level);
    }

}
