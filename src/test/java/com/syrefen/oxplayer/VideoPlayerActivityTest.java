/*
 * Robolectric tests of VideoPlayerActivity, driving it as a user would and checking the VideoView
 * shadow's URI and state, the shown texts and icons, and the rows of video_data_table. Each test
 * gets its player through play: the first call in a test adds the samples, starts MainActivity,
 * taps a row and keeps the Intent that tap started. Later calls rebuild a new activity from that
 * same Intent with a new pos extra, so one test can reopen the player after the saved time has
 * changed.
 */
package com.syrefen.oxplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VideoPlayerActivityTest extends AppCase {

    /**
     * JUnit makes a new test object for each test method, so this starts as null in every test and
     * the seeding in play runs once per test.
     */
    private Intent playIntent;

    /** Starts the app and taps the row of the video; the list is in name order: a.avi, b.mp4, d.3gp, e.mp4. */
    private ActivityController<VideoPlayerActivity> play(int row) {
        // Only the first call seeds the videos and goes through MainActivity; later calls in the
        // same test skip the tap and reuse the kept Intent.
        if (playIntent == null) {
            addSampleVideos();
            MainActivity main = startMain();
            row(main.getVideoFragment(), row).performClick();
            playIntent = shadowOf(main).getNextStartedActivity();
        }
        // putExtra changes the kept Intent itself and overwrites pos on each call; for example,
        // play(3) opens at row 3, which is e.mp4.
        return Robolectric.buildActivity(VideoPlayerActivity.class, playIntent.putExtra("pos", row)).setup();
    }

    private static ShadowVideoView video(VideoPlayerActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoView1));
    }

    private static String uri(long id) {
        return "content://media/external/video/media/" + id;
    }

    private Integer savedTime(long id) {
        Cursor c = videoData().getReadableDatabase().rawQuery("SELECT time FROM video_data_table WHERE video_id = ?", new String[]{"" + id});
        // Null means no row exists for the id, which lets a test tell a time that was never saved
        // from a saved 0.
        return c.moveToFirst() ? c.getInt(0) : null;
    }

    @Test
    public void playsTheTappedVideoWithControlsThatHide() {
        VideoPlayerActivity activity = play(1).get();

        assertEquals(uri(b), video(activity).getVideoURIString());
        assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());
        assertEquals("b.mp4", text(activity.getWindow().getDecorView(), R.id.tv_name));
        activity.findViewById(R.id.iv_play).performClick();
        assertEquals(ShadowVideoView.PAUSE, video(activity).getCurrentVideoState());
        assertEquals(R.drawable.ic_play_circle_outline, drawn(activity.getWindow().getDecorView(), R.id.iv_play));
        activity.findViewById(R.id.iv_play).performClick();
        assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());

        // Moving the main looper on three seconds runs any hide that was posted with a delay up to
        // then; the control block must be gone by that point, and a tap on fl_parent brings back
        // both blocks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_animation_block).getVisibility());
        activity.findViewById(R.id.fl_parent).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_animation_block).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_animation_block_top).getVisibility());
    }

    @Test
    public void savedPositionIsOfferedBack() {
        ActivityController<VideoPlayerActivity> first = play(1);
        SeekBar seekBar = (SeekBar) first.get().findViewById(R.id.seekBar1);
        // The seek listener is called directly with fromUser true, as a drag to 42000 would be,
        // and the pause that follows must store 42000 for b.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 42000, true);
        first.pause();
        assertEquals(Integer.valueOf(42000), savedTime(b));

        // The activity reopened in the first pass is never paused, so the row still holds 42000
        // when the second pass opens. The dialog is therefore offered both times: RESUME should
        // seek to 42000 and START OVER to 0.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            VideoPlayerActivity again = play(1).get();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("RESUME", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("START OVER", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(button).performClick();
            // Runs the work posted by the click before the position is read.
            idle();
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? 42000 : 0, ((VideoView) again.findViewById(R.id.videoView1)).getCurrentPosition());
            assertEquals(ShadowVideoView.START, video(again).getCurrentVideoState());
        }
    }

    @Test
    public void resumeStandsWhereThePlayerWasLeft() {
        ActivityController<VideoPlayerActivity> controller = play(1);
        SeekBar seekBar = (SeekBar) controller.get().findViewById(R.id.seekBar1);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 40000, true);
        // Pausing and then resuming the same activity must leave it at 40000 rather than back at
        // the start.
        controller.pause().resume();
        assertEquals(40000, ((VideoView) controller.get().findViewById(R.id.videoView1)).getCurrentPosition());
    }

    @Test
    public void nextWrapsAndPrevStopsAtTheFirst() {
        // Row 3 is the last row, e.mp4. Next wraps to a; prev at a stays on a; next goes to b;
        // prev goes back to a.
        VideoPlayerActivity activity = play(3).get();

        activity.findViewById(R.id.iv_next).performClick();
        assertEquals(uri(a), video(activity).getVideoURIString());
        activity.findViewById(R.id.iv_prev).performClick();
        assertEquals(uri(a), video(activity).getVideoURIString());
        activity.findViewById(R.id.iv_next).performClick();
        assertEquals(uri(b), video(activity).getVideoURIString());
        activity.findViewById(R.id.iv_prev).performClick();
        assertEquals(uri(a), video(activity).getVideoURIString());
    }

    @Test
    public void completionResetsTheTimeAndWrapsOnce() {
        VideoPlayerActivity activity = play(3).get();
        // A time of 5000 is stored for e first, so the completion must overwrite an existing value
        // with 0.
        videoData().getWritableDatabase().execSQL("INSERT INTO video_data_table (video_id, time) VALUES (" + e + ", 5000)");

        // The listener gets a null MediaPlayer, which works only while the activity's completion
        // handler does not use that argument.
        video(activity).getOnCompletionListener().onCompletion(null);
        assertEquals(Integer.valueOf(0), savedTime(e));
        assertEquals(uri(a), video(activity).getVideoURIString());
        // After wrapping to a, the icon shows play, and 100 ms later the video is paused, so the
        // first video is loaded without being started.
        assertEquals(R.drawable.ic_play_circle_outline, drawn(activity.getWindow().getDecorView(), R.id.iv_play));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ShadowVideoView.PAUSE, video(activity).getCurrentVideoState());

        // Starting from a, three completions step one row each, through b and d, to e.
        for (int i = 0; i < 3; i++)
            video(activity).getOnCompletionListener().onCompletion(null);
        assertEquals(uri(e), video(activity).getVideoURIString());
        // The end of the list again with no tap in between: nothing more is loaded.
        video(activity).getOnCompletionListener().onCompletion(null);
        assertEquals(uri(e), video(activity).getVideoURIString());
    }

    @Test
    public void playsAVideoOpenedFromAnotherApp() {
        // A VIEW Intent with a content URI from outside the media store and no pos extra, as
        // another app would send.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://downloads/clips/trip.mp4"));
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, view).setup();
        VideoPlayerActivity activity = controller.get();

        assertEquals("content://downloads/clips/trip.mp4", video(activity).getVideoURIString());
        assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());
        // The name shown is the last segment of the URI path.
        assertEquals("trip.mp4", text(activity.getWindow().getDecorView(), R.id.tv_name));
        activity.findViewById(R.id.iv_next).performClick();
        // Next leaves the URI unchanged, because the player has only this one video.
        assertEquals("content://downloads/clips/trip.mp4", video(activity).getVideoURIString());
        controller.pause();
        // Pausing stores nothing for a video that is not in the list, so the table stays empty.
        assertEquals(0, videoData().getReadableDatabase().rawQuery("SELECT * FROM video_data_table", null).getCount());
    }
}
