/*
 * Checks the storage-permission screen. When the permission is already held, it goes straight to
 * MainActivity and finishes; otherwise it asks on the grant button and stores a denial in the
 * "app_data" preferences. After a denial without rationale it hides the button and shows the
 * settings message, also on the next start.
 */
package com.syrefen.oxplayer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionCheckActivityTest extends AppCase {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String SETTINGS_MESSAGE = "Storage permission is denied. This is required to run this app. "
            + "You can grant permission from Device Settings->Apps->OX Player->Permission";

    /**
     * Taps grant, checks that storage is the permission asked for, and takes the system dialog off
     * the started-activity queue so later checks see only the screen's own starts. The permission
     * is granted in the app before the result arrives so a later check agrees with the answer, and
     * the result is delivered directly with request code 100.
     */
    private void answer(PermissionCheckActivity activity, int result) {
        activity.findViewById(R.id.bt_grant_permission).performClick();
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        if (result == PackageManager.PERMISSION_GRANTED)
            shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{result});
    }

    @Test
    public void grantedPermissionOpensTheMainScreen() {
        shadowOf(app).grantPermissions(STORAGE);
        PermissionCheckActivity activity = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantTapAsksAndAllowOpensTheMainScreen() {
        PermissionCheckActivity activity = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_grant_permission).getVisibility());

        answer(activity, PackageManager.PERMISSION_GRANTED);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void denialIsRememberedAndALaterOneWithoutRationaleSendsToSettings() {
        PermissionCheckActivity activity = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        // While the rationale is still to be shown, a denial only stores the flag and leaves the
        // button for another try.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(app.getSharedPreferences("app_data", Context.MODE_PRIVATE).getBoolean("denied", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_grant_permission).getVisibility());
        // answer already took the dialog off the queue, so nothing else was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        // A denial with no rationale left, after the stored one, turns the screen into the
        // settings message.
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(View.GONE, activity.findViewById(R.id.bt_grant_permission).getVisibility());
        assertEquals(SETTINGS_MESSAGE, text(activity.getWindow().getDecorView(), R.id.tv_msg));

        // The next start goes straight to the settings message.
        PermissionCheckActivity next = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        assertEquals(View.GONE, next.findViewById(R.id.bt_grant_permission).getVisibility());
        assertEquals(SETTINGS_MESSAGE, text(next.getWindow().getDecorView(), R.id.tv_msg));
    }
}
