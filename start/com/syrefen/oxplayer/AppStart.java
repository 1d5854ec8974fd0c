/*
 * The start: runs the app under Robolectric, its host here, doing the system's part and no more.
 * It registers the media-store stand-in and fills it with the rows of a CSV file (-Dvideos=FILE,
 * default stubs/videos.csv), launches PermissionCheckActivity as the launcher would, taps Grant and
 * allows the permission as a user would, launches each activity that the app starts and prints
 * each screen as the texts its visible views show.
 *
 *   mvn -B -q test -Dtest=AppStart [-Dvideos=FILE]
 */
package com.syrefen.oxplayer;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // A relative path resolves against the working directory of the test run.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("videos", "stubs/videos.csv")));
        // The first line names the columns. Lines are split on every comma, so a cell can hold no
        // comma and every value goes in as a string.
        String[] columns = lines.get(0).split(",");
        for (String line : lines.subList(1, lines.size())) {
            // A limit of -1 keeps trailing empty cells. A line with fewer cells than columns
            // throws.
            String[] cells = line.split(",", -1);
            ContentValues values = new ContentValues();
            for (int i = 0; i < columns.length; i++)
                values.put(columns[i], cells[i]);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        Activity activity = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        print(activity);
        activity.findViewById(R.id.bt_grant_permission).performClick();
        // Drops the permission request intent, so the loop below follows only activities that the
        // app starts.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // Robolectric does not call back with the result, so it is delivered here by hand with the
        // recorded request code.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                permissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent next;
        // Follows only what the newest activity started, and ends once an activity starts nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            // Runs the work the activity posted, so the screen is printed filled.
            shadowOf(Looper.getMainLooper()).idle();
            print(activity);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
        System.out.println();
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree prints
        // nothing.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
