/*
 * Declares release, pause, resume and core access for a subclass to supply. A superclass is
 * initialized before its subclass, so any engine extending this has the libraries loaded before
 * its first use.
 */
package com.prirovio.ttsdk.newapi;

import com.ss.avframework.engine.MediaEngineFactory;
import com.ss.avframework.livestreamv2.core.LiveCore;

/**
 * Base of the new API's engine around one LiveCore.
 */
public abstract class BaseLiveCoreEngine {

    static {
        // Loads the native media libraries once, when the class is first initialized.
        MediaEngineFactory.loadLibrary();
    }

    public abstract void release();

    public abstract void pause();

    public abstract void resume();

    public abstract LiveCore getLiveCore();
}
