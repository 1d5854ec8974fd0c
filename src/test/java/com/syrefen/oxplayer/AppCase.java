/*
 * Sets up each app test. Before every test the media-store content provider is registered and
 * background tasks are made to run at once. The helpers then insert videos, start the main screen
 * with storage permission granted, drain the main looper, and read rows, texts and drawables out
 * of the lists. Subclasses call addSampleVideos or addVideo before startMain, so the rows exist
 * when the activity is built.
 */
package com.syrefen.oxplayer;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrefen.oxplayer.util.DatabaseHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app tests share: the media-store stand-in filled by the test, the app started past the
 * permission screen, and the rows a list shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public abstract class AppCase {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Media-store ids returned by addVideo in addSampleVideos for a.avi, b.mp4, d.3gp and e.mp4;
     * tests use b to address that row in the store and in video_data_table.
     */
    long a, b, d, e;

    @Before
    public void setUpHost() {
        // Registers MediaStoreProvider under the authority "media", the authority of MediaStore
        // URIs, so content-resolver calls from the app and the tests reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Thumbnails load on the main thread, so the lists never race with the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Folders: Movies (a.avi, b.mp4), Download (d.3gp), Movies/Old (e.mp4); c.mkv and z.mp4 are left out. */
    void addSampleVideos() {
        // a.avi has width and height 0, which the tests expect to show no resolution; the
        // date-added values from 100 to 600 fix the order of the latest-video sort.
        a = addVideo("/sd/Movies/a.avi", 3725000, 0, 0, 820000000, 100);
        b = addVideo("/sd/Movies/b.mp4", 95000, 1920, 1080, 15400000, 300);
        addVideo("/sd/Movies/c.mkv", 240000, 1920, 1080, 52000000, 500);
        addVideo("/sd/Movies/z.mp4", 0, 640, 480, 1200, 600);
        d = addVideo("/sd/Download/d.3gp", 612000, 720, 1280, 98000000, 200);
        e = addVideo("/sd/Movies/Old/e.mp4", 7200000, 640, 480, 500, 400);
    }

    long addVideo(String path, long duration, int width, int height, long size, long added) {
        ContentValues values = new ContentValues();
        // Takes the text after the last slash: "/sd/Movies/a.avi" gives "a.avi", and a path
        // without a slash keeps the whole string because lastIndexOf returns -1.
        values.put(MediaStore.Video.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.DATE_ADDED, added);
        // The insert returns the new row's URI, and parseId reads its trailing id.
        return ContentUris.parseId(app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values));
    }

    MainActivity startMain() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-thread work queued while the activity was set up, so the lists are filled
        // when startMain returns.
        idle();
        return activity;
    }

    /** Taps a tab; the list of a page shows its rows again once the page is visible. */
    static void showTab(MainActivity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(index).performClick();
        idle();
    }

    static void idle() {
        // Runs the tasks queued on the paused main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    DatabaseHelper videoData() {
        // Opens the database file named "video_table" at version 1, the one the tests read and
        // write video_data_table in.
        return new DatabaseHelper(app, "video_table", null, 1);
    }

    static View row(Fragment fragment, int index) {
        // Idles first so pending list updates are drawn before a child is picked.
        idle();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.rv_videos);
        return list.getChildAt(index - list.getFirstVisiblePosition());
    }

    static List<String> names(Fragment fragment) {
        idle();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.rv_videos);
        List<String> names = new ArrayList<>();
        // Only children attached to the RecyclerView are read, in child order, so rows scrolled
        // out of view are not listed.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(text(list.getChildAt(i), R.id.tv_name));
        return names;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int drawn(View view, int id) {
        // The resource id the current drawable was created from, so tests can compare it with
        // R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
