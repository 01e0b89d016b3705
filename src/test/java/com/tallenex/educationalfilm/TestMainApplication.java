package com.tallenex.educationalfilm;

import app.ahelp.RemoteRepository;
import app.ahelp.server.AHelpServer;

/**
 * The app's Application in the tests and run commands (Robolectric takes "Test" + the manifest's application when it
 * is there): AHelp's server replacement starts on 127.0.0.1 first, so that the AHelp that MainApplication builds at
 * start registers there and sends its events there.
 */
public class TestMainApplication extends MainApplication {

    /** The AHelp server of the app created last. */
    public static AHelpServer aHelpServer;

    @Override
    public void onCreate() {
        try {
            // Each test builds a new application, so the last one's server is stopped before a new
            // one takes its place.
            if (aHelpServer != null) {
                aHelpServer.stop();
            }
            aHelpServer = new AHelpServer();
            RemoteRepository.setBaseUrl(aHelpServer.start());
        } catch (Exception e) {
            // onCreate cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
        // Runs only after the AHelp URL is set, so the app's AHelp uses it.
        super.onCreate();
    }
}
