/*
 * Checks the video lists on both pages. It covers choosing each of the six sort orders and keeping
 * the choice in the "app_data" preferences across starts, and hiding the sort controls below two
 * videos. It also checks that starring, renaming and deleting a video reach the media store,
 * video_data_table, the other list and the folder grid, and that sorting works while thumbnails
 * are still loading. openMovies leaves the Movies list open on the Folders page, so many tests act
 * in one list and read the other after switching tabs.
 */
package com.syrefen.oxplayer;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoListFragmentTest extends AppCase {

    private static void choose(int index) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the item at index, as a tap would, then
        // idles so the list reorders.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
        idle();
    }

    private static String sortLabel(Fragment fragment) {
        return text(fragment.getView(), R.id.tv_sort_type);
    }

    /** Taps the Folders tab, opens the Movies folder and goes back to All Videos. */
    private static Fragment openMovies(MainActivity activity) {
        showTab(activity, 1);
        android.view.ViewGroup grid = (android.view.ViewGroup) activity.getFolderFragment().getView().findViewById(R.id.rv_folders);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (text(grid.getChildAt(i), R.id.tv_name).equals("Movies"))
                grid.getChildAt(i).performClick();
        idle();
        showTab(activity, 0);
        // The folder's list stays open on the Folders page while All Videos is shown again.
        return activity.getFragmentManager().findFragmentByTag("videoListFragment");
    }

    @Test
    public void sortChoiceIsStoredAndAppliedOnTheNextStart() {
        addSampleVideos();
        MainActivity activity = startMain();
        activity.getVideoFragment().getView().findViewById(R.id.iv_sort).performClick();
        // Six sort orders, with item 0 checked before any choice is stored.
        assertEquals(6, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).isChecked());

        choose(3);

        // Item 3 sorts by size, largest first: 820000000, 98000000, 15400000 and 500 bytes.
        List<String> bySize = Arrays.asList("a.avi", "d.3gp", "b.mp4", "e.mp4");
        assertEquals(bySize, names(activity.getVideoFragment()));
        assertEquals("Sorted by File Size", sortLabel(activity.getVideoFragment()));
        // A second activity reads the same stored choice, so its list and label start in size
        // order.
        MainActivity next = startMain();
        assertEquals(bySize, names(next.getVideoFragment()));
        assertEquals("Sorted by File Size", sortLabel(next.getVideoFragment()));
        next.getVideoFragment().getView().findViewById(R.id.iv_sort).performClick();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(3).isChecked());
    }

    @Test
    public void eachSortOrder() {
        addSampleVideos();
        // Marks b.mp4 as a favourite before start, so the Favourites order puts it first and the
        // rest by name.
        videoData().getWritableDatabase().execSQL("INSERT INTO video_data_table (video_id, is_fav) VALUES (" + b + ", 1)");
        MainActivity activity = startMain();
        // Latest orders by date added, highest first (400, 300, 200, 100). Duration is longest
        // first (7200000, 3725000, 612000, 95000 ms). Type orders by extension, 3gp before avi
        // before mp4, with the two mp4 files by name.
        String[][] orders = {
                {"Video Name", "a.avi", "b.mp4", "d.3gp", "e.mp4"},
                {"Favourites", "b.mp4", "a.avi", "d.3gp", "e.mp4"},
                {"Latest Video", "e.mp4", "b.mp4", "d.3gp", "a.avi"},
                {"File Size", "a.avi", "d.3gp", "b.mp4", "e.mp4"},
                {"Video Duration", "e.mp4", "a.avi", "d.3gp", "b.mp4"},
                {"Video Type", "d.3gp", "a.avi", "b.mp4", "e.mp4"}};
        // Counting down from 5 makes the first choice differ from the default 0 and ends back on
        // 0; the stored sort_type must equal the menu index each time.
        for (int i = 5; i >= 0; i--) {
            activity.getVideoFragment().getView().findViewById(R.id.iv_sort).performClick();
            choose(i);
            assertEquals("Sorted by " + orders[i][0], sortLabel(activity.getVideoFragment()));
            assertEquals(Arrays.asList(orders[i]).subList(1, 5), names(activity.getVideoFragment()));
            assertEquals(i, app.getSharedPreferences("app_data", Context.MODE_PRIVATE).getInt("sort_type", -1));
        }
    }

    @Test
    public void sortIsHiddenBelowTwoVideos() {
        addVideo("/sd/Movies/b.mp4", 95000, 1920, 1080, 15400000, 300);
        MainActivity activity = startMain();

        // One video gives the singular count and hides both the sort icon and its label.
        assertEquals("1 Video", text(activity.getVideoFragment().getView(), R.id.tv_no));
        assertEquals(View.GONE, activity.getVideoFragment().getView().findViewById(R.id.iv_sort).getVisibility());
        assertEquals(View.GONE, activity.getVideoFragment().getView().findViewById(R.id.tv_sort_type).getVisibility());
    }

    @Test
    public void starIsStoredAndReachesTheOtherList() {
        addSampleVideos();
        MainActivity activity = startMain();
        Fragment folderList = openMovies(activity);

        // Row 1 of All Videos is b.mp4, which is also row 1 of the Movies list (a.avi, b.mp4).
        row(activity.getVideoFragment(), 1).findViewById(R.id.iv_fav).performClick();

        assertEquals(R.drawable.ic_star, drawn(row(activity.getVideoFragment(), 1), R.id.iv_fav));
        // The folder's list is read only after its page is shown, because a page's list shows its
        // rows again once visible.
        showTab(activity, 1);
        assertEquals(R.drawable.ic_star, drawn(row(folderList, 1), R.id.iv_fav));
        // The star is stored as is_fav 1 in the row keyed by b's media-store id.
        Cursor stored = videoData().getReadableDatabase().rawQuery("SELECT is_fav FROM video_data_table WHERE video_id = ?", new String[]{"" + b});
        assertTrue(stored.moveToFirst());
        assertEquals(1, stored.getInt(0));

        // From the folder's list back to All Videos.
        row(folderList, 1).findViewById(R.id.iv_fav).performClick();
        showTab(activity, 0);
        assertEquals(R.drawable.ic_star_border, drawn(row(activity.getVideoFragment(), 1), R.id.iv_fav));
    }

    /** Runs a user's action while the thumbnail task is between two videos. */
    @Implements(ThumbnailUtils.class)
    public static class ShadowThumbnailsMidway {
        /**
         * A test sets it, and it is cleared before it runs. So the action runs on the first
         * thumbnail only, and a thumbnail made inside the action does not run it again.
         */
        static Runnable midway;

        @Implementation
        protected static Bitmap createVideoThumbnail(String path, int kind) {
            Runnable action = midway;
            midway = null;
            if (action != null)
                action.run();
            // No bitmap, so the rows keep their placeholder.
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowThumbnailsMidway.class)
    public void sortWhileThumbnailsLoadKeepsEachVideoOnce() {
        addSampleVideos();
        List<Runnable> tasks = new ArrayList<>();
        // Replaces the run-at-once executor from AppCase with one that only collects the tasks, so
        // thumbnail loading waits until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        final MainActivity activity = startMain();
        ShadowThumbnailsMidway.midway = () -> {
            activity.getVideoFragment().getView().findViewById(R.id.iv_sort).performClick();
            choose(4);
        };
        // Runs the first collected task. The sort by duration is chosen during its first
        // thumbnail, and afterwards the list must hold each video once, longest first.
        tasks.get(0).run();
        assertEquals(Arrays.asList("e.mp4", "a.avi", "d.3gp", "b.mp4"), names(activity.getVideoFragment()));
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnEmptyName() {
        addSampleVideos();
        // A name with no dot, 5000 ms and 10 bytes, added last.
        addVideo("/sd/Movies/clip", 5000, 0, 0, 10, 700);
        MainActivity activity = startMain();
        Fragment folderList = openMovies(activity);
        // Row 1 of All Videos is b.mp4; menu item 0 opens the rename dialog with the base name and
        // the extension apart.
        row(activity.getVideoFragment(), 1).findViewById(R.id.iv_more).performClick();
        choose(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.ed_input);
        assertEquals("b", input.getText().toString());
        assertEquals(".mp4", text(dialog.getWindow().getDecorView(), R.id.tv_extension));

        // A name of only spaces counts as empty: the toast shows and the dialog stays open.
        input.setText("  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter name.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        input.setText("beach");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // The new name plus the kept ".mp4" is written to DISPLAY_NAME of b's row and shown in
        // both lists.
        Cursor stored = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME}, "_id = ?", new String[]{"" + b}, null);
        assertTrue(stored.moveToFirst());
        assertEquals("beach.mp4", stored.getString(0));
        assertEquals("beach.mp4", text(row(activity.getVideoFragment(), 1), R.id.tv_name));
        showTab(activity, 1);
        assertEquals("beach.mp4", text(row(folderList, 1), R.id.tv_name));

        // A name with no dot has no extension to keep, and comes first by type.
        showTab(activity, 0);
        // By name the list is now a.avi, beach.mp4, clip, d.3gp, e.mp4, so row 2 is clip.
        row(activity.getVideoFragment(), 2).findViewById(R.id.iv_more).performClick();
        choose(0);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("clip", ((EditText) dialog.findViewById(R.id.ed_input)).getText().toString());
        assertEquals("", text(dialog.getWindow().getDecorView(), R.id.tv_extension));
        activity.getVideoFragment().getView().findViewById(R.id.iv_sort).performClick();
        // Type order puts the name without an extension first, then 3gp, avi and mp4.
        choose(5);
        assertEquals(Arrays.asList("clip", "d.3gp", "a.avi", "beach.mp4", "e.mp4"), names(activity.getVideoFragment()));
    }

    @Test
    public void deleteReachesTheMediaStoreTheOtherListAndTheFolders() {
        addSampleVideos();
        MainActivity activity = startMain();
        Fragment folderList = openMovies(activity);

        for (String name : new String[]{"b.mp4", "a.avi"}) {
            // The row is found by name because deleting shifts the rows; item 1 asks for deletion
            // and the positive button confirms it.
            row(activity.getVideoFragment(), names(activity.getVideoFragment()).indexOf(name)).findViewById(R.id.iv_more).performClick();
            choose(1);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            if (name.equals("b.mp4")) {
                assertEquals("3 Videos", text(activity.getVideoFragment().getView(), R.id.tv_no));
                showTab(activity, 1);
                // The open Movies list drops b.mp4 too and counts one video.
                assertEquals(Arrays.asList("a.avi"), names(folderList));
                assertEquals("1 Video", text(folderList.getView(), R.id.tv_no));
                showTab(activity, 0);
            }
        }

        Cursor left = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Six rows were inserted and two deleted; c.mkv and z.mp4 stay in the store though no list
        // shows them.
        assertEquals(4, left.getCount());
        assertEquals(Arrays.asList("d.3gp", "e.mp4"), names(activity.getVideoFragment()));
        assertEquals("2 Videos", text(activity.getVideoFragment().getView(), R.id.tv_no));
        // The Movies folder has no video left: it leaves the grid and its list closes.
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("videoListFragment"));
        showTab(activity, 1);
        View folders = activity.getFolderFragment().getView();
        assertEquals(View.VISIBLE, folders.findViewById(R.id.fl_folders).getVisibility());
        // Download and Old remain.
        assertEquals(2, ((android.view.ViewGroup) folders.findViewById(R.id.rv_folders)).getChildCount());
    }

    @Test
    public void deleteInsideAFolderLowersItsCountAndDropsItOnceEmpty() {
        addSampleVideos();
        MainActivity activity = startMain();
        View folders = activity.getFolderFragment().getView();
        android.view.ViewGroup grid = (android.view.ViewGroup) folders.findViewById(R.id.rv_folders);

        for (String name : new String[]{"b.mp4", "a.avi"}) {
            // Movies is opened again each round, and because openMovies ends on All Videos, the
            // Folders tab is shown again before the row is used.
            Fragment folderList = openMovies(activity);
            showTab(activity, 1);
            row(folderList, names(folderList).indexOf(name)).findViewById(R.id.iv_more).performClick();
            choose(1);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            if (name.equals("b.mp4")) {
                // After the first delete, the list is closed with the back icon to read the grid,
                // where Movies now counts one video.
                folders.findViewById(R.id.iv_back).performClick();
                idle();
                for (int i = 0; i < grid.getChildCount(); i++)
                    if (text(grid.getChildAt(i), R.id.tv_name).equals("Movies"))
                        assertEquals("1 Video", text(grid.getChildAt(i), R.id.tv_no_videos));
            }
        }
        // Deleting the last video of the open folder closes its list and removes the folder from
        // the grid.
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("videoListFragment"));
        assertEquals(View.VISIBLE, folders.findViewById(R.id.fl_folders).getVisibility());
        assertEquals(2, grid.getChildCount());
    }
}
