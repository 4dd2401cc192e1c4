/*
 * Asks for the Bluetooth permissions from a bare AppCompatActivity, recreates the activity while
 * the request is still pending, then answers the request on the new instance and expects that
 * instance to stay open.
 */
package com.normevik.modulebase.permission;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The runtime permission request, as the BLE screens make it for the Bluetooth permissions. */
@RunWith(RobolectricTestRunner.class)
public class CheckPermissionUtilsTest {

    @Test
    public void anAnswerGivenAfterTheScreenWasRecreatedDuringThePromptIsTaken() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The callback does nothing, because the test only checks whether the activity finishes.
        new CheckBluetoothPermissionUtils(screen.get()).checkPermissions(permissions -> { });
        // Kept so the answer can be sent with the same request code and permission list after the
        // first instance is gone.
        ShadowActivity.PermissionsRequest prompt = shadowOf(screen.get()).getLastRequestedPermission();
        // turned while the system prompt shows, then allowed
        screen.recreate();
        // Both answers are grants, delivered to the recreated instance rather than to the one that
        // asked.
        screen.get().onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(screen.get().isFinishing());
    }
}
