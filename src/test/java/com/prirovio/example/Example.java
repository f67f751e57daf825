/*
 * Runs both builder APIs once in a Robolectric test. It sets up Env, builds a LiveEngine and, if
 * one comes back, drives capture, publishing and recording before releasing it; it then builds and
 * releases the new-API engine. Outcomes are printed, not asserted, so the test passes on either
 * path.
 */
package com.prirovio.example;

import android.app.Application;

import com.prirovio.common.env.Env;
import com.prirovio.ttsdk.ILiveEngine;
import com.prirovio.ttsdk.LiveEngineBuilder;
import com.prirovio.ttsdk.newapi.LiveCoreBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The README's example: an app's part, with Robolectric as the host. It prints what the builders
 * give back; with the engine stand-in refusing the licence, that is the refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // Env.init comes before the builders. The null last argument means no app-log client, so
        // monitor events have no client to go to.
        Env.init(app, "1234", new File(app.getFilesDir(), "licence").getPath(), "live.lic", null);

        LiveEngineBuilder builder = new LiveEngineBuilder();
        builder.setVideoBitrate(1200000);
        ILiveEngine engine = builder.createLiveEngine();
        // createLiveEngine returns null when the licence check fails, while LiveCoreBuilder below
        // throws instead; refusedLicenceGivesNoEngine checks both behaviours.
        if (engine == null) {
            System.out.println("LiveEngineBuilder: no engine, the licence was refused");
        } else {
            engine.getVideoCapture().start();
            engine.getAudioCapture().start();
            engine.getPublisher().start("rtmp://localhost/live/example");
            engine.getRecord().start(new File(app.getFilesDir(), "example.flv").getPath());
            engine.getRecord().stop();
            engine.getPublisher().stop();
            engine.release();
            System.out.println("LiveEngineBuilder: engine published, recorded and was released");
        }

        try {
            // On a refused licence getLiveCoreEngin throws a RuntimeException, whose message is
            // printed below.
            new LiveCoreBuilder().getLiveCoreEngin().release();
            System.out.println("LiveCoreBuilder: engine built and released");
        } catch (RuntimeException e) {
            System.out.println("LiveCoreBuilder: no engine, " + e.getMessage());
        }
    }
}
