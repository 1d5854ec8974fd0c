/*
 * Checks the Folders page: each folder's video count in the grid, opening a folder to list only
 * its own playable videos, and leaving that list by the back icon or the system back key before a
 * further back press finishes the activity.
 */
package com.syrefen.oxplayer;

import android.app.Fragment;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FolderListFragmentTest extends AppCase {

    @Test
    public void foldersOpenTheirOwnVideosAndBackReturnsToTheGrid() {
        addSampleVideos();
        ContentValues nameless = new ContentValues();
        nameless.put(MediaStore.Video.Media.DATA, "/sd/Movies/f.mp4");
        nameless.put(MediaStore.Video.Media.DURATION, 1000);
        // Inserted without DISPLAY_NAME, so the row has a path and a duration but no name.
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, nameless);
        MainActivity activity = startMain();
        showTab(activity, 1);
        View page = activity.getFolderFragment().getView();
        ViewGroup grid = (ViewGroup) page.findViewById(R.id.rv_folders);
        Map<String, String> counts = new HashMap<>();
        // Maps each grid card's name to its count label, which is singular for one video.
        for (int i = 0; i < grid.getChildCount(); i++)
            counts.put(text(grid.getChildAt(i), R.id.tv_name), text(grid.getChildAt(i), R.id.tv_no_videos));
        Map<String, String> expected = new HashMap<>();
        expected.put("Movies", "2 Videos");
        expected.put("Download", "1 Video");
        expected.put("Old", "1 Video");
        assertEquals(expected, counts);

        // Pass 0 closes the list with the page's back icon and pass 1 with the system back key.
        // Both must remove the list fragment and show the grid again, and Movies is opened anew on
        // each pass.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < grid.getChildCount(); i++)
                if (text(grid.getChildAt(i), R.id.tv_name).equals("Movies"))
                    grid.getChildAt(i).performClick();
            idle();
            Fragment list = activity.getFragmentManager().findFragmentByTag("videoListFragment");
            // Only the folder's own playable videos: not Old/e.mp4, c.mkv, the zero-length z.mp4 or the nameless f.mp4.
            assertEquals(Arrays.asList("a.avi", "b.mp4"), names(list));
            assertEquals("Movies", text(page, R.id.tv_folder_name));
            // The grid container is hidden while a folder's list is shown.
            assertEquals(View.GONE, page.findViewById(R.id.fl_folders).getVisibility());

            if (pass == 0)
                page.findViewById(R.id.iv_back).performClick();
            else
                activity.onBackPressed();
            idle();
            assertNull(activity.getFragmentManager().findFragmentByTag("videoListFragment"));
            assertEquals(View.VISIBLE, page.findViewById(R.id.fl_folders).getVisibility());
        }
        assertFalse(activity.isFinishing());
        // With no folder list open, the page does not take the back press and the activity
        // finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
