package com.syrefen.oxplayer;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppCase {

    @Test
    public void listsThePlayableVideosOfTheMediaStore() {
        addSampleVideos();
        MainActivity activity = startMain();

        assertNotNull(((TextView) activity.findViewById(R.id.toolbar_title)).getTypeface());
        View page = activity.getVideoFragment().getView();
        // Six videos are inserted but the list shows four, in name order.
        assertEquals("4 Videos", text(page, R.id.tv_no));
        assertEquals(Arrays.asList("a.avi", "b.mp4", "d.3gp", "e.mp4"), names(activity.getVideoFragment()));
        // Row 1 is b.mp4: 1920 by 1080, 15400000 bytes shown in steps of 1000 as "15.4 MB", and
        // 95000 ms shown as "01:35".
        View row = row(activity.getVideoFragment(), 1);
        assertEquals("1920x1080", text(row, R.id.tv_frame_size));
        assertEquals("15.4 MB", text(row, R.id.tv_size));
        assertEquals("01:35", text(row, R.id.tv_duration));
        // The placeholder drawable stays where the thumbnail would be, and the empty star shows
        // because video_data_table holds no row for b.
        assertEquals(R.drawable.video_ph, drawn(row, R.id.iv_video_thumb));
        assertEquals(R.drawable.ic_star_border, drawn(row, R.id.iv_fav));
        // No width or height: no resolution.
        assertEquals("", text(row(activity.getVideoFragment(), 0), R.id.tv_frame_size));
    }

    @Test
    public void showsTheEmptyViewsWithoutVideos() {
        MainActivity activity = startMain();

        // With an empty store, both pages show their no-data views and the list container is
        // hidden.
        assertEquals(View.VISIBLE, activity.getVideoFragment().getView().findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, activity.getVideoFragment().getView().findViewById(R.id.ll_data).getVisibility());
        assertEquals(View.VISIBLE, activity.getFolderFragment().getView().findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void tabsSwitchThePages() {
        MainActivity activity = startMain();
        View videos = activity.getVideoFragment().getView();
        View folders = activity.getFolderFragment().getView();

        // These tab clicks skip idle, so the page visibility must change during the click itself.
        tab(activity, 1).performClick();
        assertEquals(1, activity.getCurrentPosition());
        assertEquals(View.GONE, videos.getVisibility());
        assertEquals(View.VISIBLE, folders.getVisibility());
        tab(activity, 0).performClick();
        assertEquals(View.VISIBLE, videos.getVisibility());
    }

    private static View tab(MainActivity activity, int index) {
        // The same lookup as showTab in AppCase, but without idling.
        return ((android.view.ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(index);
    }

    @Test
    public void facebookItemOpensTheWebPageWithoutTheApp() {
        MainActivity activity = startMain();

        // No Facebook package is installed, so the web address is started.
        shadowOf(activity).clickMenuItem(R.id.action_fb);

        assertEquals(Uri.parse("https://www.facebook.com/examplepage/"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void facebookItemOpensTheAppOnlyWhenInstalledAndEnabled() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(app.getPackageManager()).installPackage(facebook);
        MainActivity activity = startMain();

        shadowOf(activity).clickMenuItem(R.id.action_fb);
        assertEquals("fb://page/YOUR_FACEBOOK_PAGE_ID", shadowOf(activity).getNextStartedActivity().getDataString());

        // No app takes the fb:// page: the web page is opened instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_fb);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // A disabled Facebook app is treated as absent: the web address is started even with
        // activity checks off.
        app.getPackageManager().setApplicationEnabledSetting("com.facebook.katana",
                android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        shadowOf(app).checkActivities(false);
        shadowOf(activity).clickMenuItem(R.id.action_fb);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
