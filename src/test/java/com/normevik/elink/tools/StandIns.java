package com.normevik.elink.tools;

import com.normevik.stubserver.StandInServer;

/**
 * Starts and stops the stand-ins that the app talks to: the cloud server on this machine's loopback, at the
 * port that the string resource http_API names.
 */
public final class StandIns {

    private StandIns() {
    }

    public static void start() throws Exception {
        StandInServer.start(StandInServer.PORT);
    }

    public static void stop() {
        StandInServer.stop();
    }
}
