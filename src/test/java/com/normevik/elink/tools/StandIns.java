package com.normevik.elink.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.stubserver.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;

/**
 * Starts and stops the stand-ins that the app talks to: the cloud server on this machine's loopback, at the
 * port that the string resource http_API names. It also does what Android does and Robolectric does not for
 * the app's bound BLE service: it creates ELinkBleServer and hands its binder to every bindService for it.
 */
public final class StandIns {

    private StandIns() {
    }

    public static void start() throws Exception {
        // several test runs on this machine share the port: wait (up to 10 minutes) while another holds it
        for (int tries = 0; ; tries++) {
            try {
                StandInServer.start(StandInServer.PORT);
                break;
            } catch (BindException e) {
                if (tries >= 6000) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ELinkBleServer.class);
        ELinkBleServer service = Robolectric.setupService(ELinkBleServer.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ELinkBleServer.class), service.onBind(intent));
    }

    public static void stop() {
        StandInServer.stop();
    }
}
