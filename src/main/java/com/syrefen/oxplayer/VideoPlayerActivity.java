/*
 * Full-screen video player that runs in one of two modes: it plays a single URI given as intent
 * data, or it plays the list of VideoItems in the "data" extra, starting at index "pos". In list
 * mode each item is loaded by its MediaStore content URI. The saved position is read from
 * "video_data_table" and offered as a resume point, onPause saves the current position, and a
 * completed video has its time reset to 0 before the next one plays. Controls slide away 3 seconds
 * after the last click, and taps on the parent layout show or hide them. After each prepare and
 * each onResume, a Runnable refreshes the seek bar every 100 ms until onPause or onStop removes
 * it. In URI mode, next and previous do nothing and nothing is stored.
 */
package com.syrefen.oxplayer;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.syrefen.oxplayer.model.VideoItem;
import com.syrefen.oxplayer.util.DatabaseHelper;
import com.syrefen.oxplayer.util.FormatUtils;

import java.util.ArrayList;

public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    VideoView videoView;
    private ArrayList<VideoItem> videoList;
    /**
     * Index into videoList of the video now playing; next and completion reset it to 0 after the
     * last item.
     */
    int position;

    /**
     * In milliseconds. It is read from the database in onCreate and overwritten in onPause; the
     * resume dialog and onResume seek to it.
     */
    int resumePosition = 0;
    SeekBar seekBar;
    Handler progressHandler;
    Handler hideHandler;
    Runnable progressUpdater;
    TextView startTimeText;
    TextView durationText;
    ImageView playButton;
    ImageView prevButton;
    ImageView nextButton;
    ImageView expandButton;
    SQLiteDatabase database;
    DatabaseHelper dbHelper;

    LinearLayout bottomBlock;
    LinearLayout topBlock;

    /**
     * Drives the play and pause toggle: true means the next tap on the play button pauses.
     */
    boolean playing = false;
    String title = "";
    /**
     * Set by hideControls and cleared when the parent tap shows the controls; that tap branch
     * reads it to decide whether to show or hide.
     */
    boolean controlsHidden;
    /**
     * Set when completion runs past the end of the list. While it is set, another completion at
     * the end returns without reloading, so without user input the list wraps only once. Every
     * click in onClick clears it.
     */
    private boolean playlistWrapped;

    Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * The blocks become GONE before the animations start; each slides out over 500 ms by twice its
     * own height, the bottom block downward and the top block upward, and setFillAfter keeps the
     * final offset.
     */
    private void hideControls() {
        controlsHidden = true;
        bottomBlock.setVisibility(View.GONE);
        topBlock.setVisibility(View.GONE);
        TranslateAnimation bottomAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 2f);

        TranslateAnimation topAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -2f);

        bottomAnimation.setDuration(500);
        bottomAnimation.setFillAfter(true);
        bottomAnimation.setInterpolator(new DecelerateInterpolator());

        topAnimation.setDuration(500);
        topAnimation.setFillAfter(true);
        topAnimation.setInterpolator(new DecelerateInterpolator());

        bottomBlock.startAnimation(bottomAnimation);
        topBlock.startAnimation(topAnimation);
    }

    /**
     * Puts the seek bar at the current position, then posts a Runnable that updates the elapsed
     * text and the seek bar and reposts itself every 100 ms. onPause and onStop remove whatever is
     * held in progressUpdater from progressHandler.
     */
    public void startProgressUpdates() {

        seekBar.setProgress(videoView.getCurrentPosition());
        progressHandler = new Handler();
        progressUpdater = new Runnable() {

            @Override
            public void run() {
                startTimeText.setText(FormatUtils.formatDuration(videoView.getCurrentPosition()));
                seekBar.setProgress(videoView.getCurrentPosition());
                progressHandler.postDelayed(progressUpdater, 100);
            }

        };
        progressHandler.postDelayed(progressUpdater, 100);
    }

    @Override
    public void onClick(View v) {

        // Every click restarts the 3000 ms countdown, so the controls stay up while the user keeps
        // tapping.
        hideHandler.removeCallbacks(hideControlsRunnable);
        hideHandler.postDelayed(hideControlsRunnable, 3000);

        playlistWrapped = false;

        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.fl_parent:
                if (controlsHidden) {
                    controlsHidden = false;
                    bottomBlock.setVisibility(View.VISIBLE);
                    topBlock.setVisibility(View.VISIBLE);
                    // The reverse of hideControls: each block slides from twice its height back to
                    // its place.
                    TranslateAnimation bottomAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0f);

                    TranslateAnimation topAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, -2f, Animation.RELATIVE_TO_SELF, 0f);

                    bottomAnimation.setDuration(500);
                    bottomAnimation.setFillAfter(true);
                    bottomAnimation.setInterpolator(new DecelerateInterpolator());

                    topAnimation.setDuration(500);
                    topAnimation.setFillAfter(true);
                    topAnimation.setInterpolator(new DecelerateInterpolator());

                    bottomBlock.startAnimation(bottomAnimation);
                    topBlock.startAnimation(topAnimation);
                } else {
                    hideControls();
                }

                break;

            case R.id.iv_play:
                if (playing) {
                    playButton.setImageResource(R.drawable.ic_play_circle_outline);
                    playing = false;
                    videoView.pause();
                } else {
                    playButton.setImageResource(R.drawable.ic_pause_circle_outline);
                    playing = true;
                    videoView.start();
                }
                break;

            case R.id.iv_next:
                // Only in list mode; a single intent URI has no list to step through.
                if (getIntent().getData() == null) {
                    position++;
                    // With three videos, a next tap at position 2 makes it 3, which is not below
                    // 3, so playback goes back to position 0.
                    if (position < videoList.size()) {
                        videoView.setVideoURI(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + videoList.get(position).getId()));
                    } else {
                        position = 0;

                        videoView.setVideoURI(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + videoList.get(position).getId()));
                        videoView.requestFocus();

                    }
                    videoView.start();
                    playing = true;
                    playButton.setImageResource(R.drawable.ic_pause_circle_outline);
                }
                break;

            case R.id.iv_prev:
                if (getIntent().getData() == null) {
                    // Previous does not wrap: at position 0 it does nothing.
                    if (position > 0) {
                        position--;
                        videoView.setVideoURI(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + videoList.get(position).getId()));
                        videoView.start();
                        playing = true;
                        playButton.setImageResource(R.drawable.ic_pause_circle_outline);
                    }
                }
                break;
            case R.id.iv_expand:
                // Portrait switches to sensor landscape; any other current orientation is fixed to
                // portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);

        // List mode inputs; "pos" defaults to 0 when it is missing.
        videoList = getIntent().getParcelableArrayListExtra("data");
        position = getIntent().getIntExtra("pos", 0);
        dbHelper = new DatabaseHelper(VideoPlayerActivity.this, "video_table", null, 1);

        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
        durationText = (TextView) findViewById(R.id.tv_duration);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        bottomBlock = (LinearLayout) findViewById(R.id.ll_animation_block);
        topBlock = (LinearLayout) findViewById(R.id.ll_animation_block_top);
        prevButton = (ImageView) findViewById(R.id.iv_prev);
        prevButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        nextButton.setOnClickListener(this);
        expandButton = (ImageView) findViewById(R.id.iv_expand);
        expandButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        videoView = (VideoView) findViewById(R.id.videoView1);
        ((FrameLayout) findViewById(R.id.fl_parent)).setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);


        if (getIntent().getData() != null) {
            videoView.setVideoURI(getIntent().getData());
        } else {
            videoView.setVideoURI(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + videoList.get(position).getId()));
            // Landscape means wider than tall and portrait any other shape, as set when the list
            // was built. Any other value leaves the requested orientation
            // unchanged.
            if(videoList.get(position).getOrientation() == Configuration.ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else if(videoList.get(position).getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            // Reads the saved time for this video's id; when there are rows, the first one is
            // used.
            database = dbHelper.getReadableDatabase();
            Cursor c = database.query("video_data_table", new String[]{"time"}, "video_id = " + videoList.get(position).getId(), null, null, null, null);

            if (c.getCount() > 0) {
                c.moveToNext();
                resumePosition = c.getInt(0);
            }
            c.close();
            database.close();
        }


        // Only list mode can set resumePosition above 0, so the dialog title can come from the
        // current list item. Playback waits for a choice, and the icon shows play in the meantime.
        if (resumePosition > 0) {
            playButton.setImageResource(R.drawable.ic_play_circle_outline);
            new AlertDialog.Builder(this).setTitle(videoList.get(position).getName()).setMessage("Do you wish to resume from where you stopped?")
                    .setPositiveButton("RESUME", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playButton.setImageResource(R.drawable.ic_pause_circle_outline);
                            playing = true;
                            videoView.seekTo(resumePosition);
                            videoView.requestFocus();
                            videoView.start();
                        }
                    }).setNegativeButton("START OVER", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    playButton.setImageResource(R.drawable.ic_pause_circle_outline);
                    playing = true;
                    videoView.seekTo(0);
                    videoView.requestFocus();
                    videoView.start();
                }
            }).show();
        } else {
            playing = true;
            videoView.requestFocus();
            videoView.start();
        }

        hideHandler = new Handler();
        // First auto-hide of the controls, 3 seconds after launch.
        hideHandler.postDelayed(hideControlsRunnable, 3000);

        // Runs each time a new URI is prepared, so the duration text and the seek bar maximum
        // follow the current video, and progress updates start.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                durationText.setText(FormatUtils.formatDuration(mp.getDuration()));
                seekBar.setMax(videoView.getDuration());
                startProgressUpdates();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the video. The progress Runnable's setProgress calls arrive
                // with fromUser false, so they do not cause a seek.
                if (fromUser) {
                    seekBar.setProgress(progress);
                    videoView.seekTo(progress);
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Resets the stored time to 0 so a finished video starts from the beginning next
                // time. This only updates; when there is no row for the id, nothing is written.
                if (getIntent().getData() == null) {
                    database = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("time", 0);
                    database.update("video_data_table", values, "video_id = " + videoList.get(position).getId(), null);
                    database.close();

                    position++;

                    if (position < videoList.size()) {
                        videoView.setVideoURI(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + videoList.get(position).getId()));
                        videoView.start();
                    } else{
                        position = 0;
                        if(playlistWrapped)
                            return;
                        // End of the list: load the first video again and stop on its first frame
                        playlistWrapped = true;
                        videoView.setVideoURI(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + videoList.get(position).getId()));
                        videoView.requestFocus();
                        playing = false;
                        playButton.setImageResource(R.drawable.ic_play_circle_outline);
                        videoView.start();
                        // The video is started and then paused 100 ms later so that its first
                        // frame shows instead of a blank view.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoView.pause();
                            }
                        }, 100);
                    }

                }
            }
        });

        TextView heading = (TextView) findViewById(R.id.tv_name);
        // The list item's name in list mode, or the last path segment of the intent URI.
        title = getIntent().getData() == null ? videoList.get(position).getName() : getIntent().getData().getLastPathSegment();
        heading.setText(title);
    }

    /**
     * Writes the current position for the current video id, updating its row when one exists and
     * inserting a row with video_id otherwise; onCreate reads this row on the next launch.
     */
    @Override
    protected void onPause() {
        super.onPause();
        playing = false;
        playButton.setImageResource(R.drawable.ic_play_circle_outline);

        int lastPosition = videoView.getCurrentPosition();
        // Kept in memory as well, so onResume can seek back to this point.
        resumePosition = lastPosition;

        if (getIntent().getData() == null) {
            database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("time", lastPosition);

            Cursor c = database.query("video_data_table", null, "video_id = " + videoList.get(position).getId(), null, null, null, null);
            if (c.getCount() > 0)
                database.update("video_data_table", values, "video_id = " + videoList.get(position).getId(), null);
            else {
                values.put("video_id", videoList.get(position).getId());
                database.insert("video_data_table", null, values);
            }
            c.close();
            database.close();
        }

        videoView.pause();
        // Stops the 100 ms progress ticks while the activity is paused.
        progressHandler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs after onCreate, so progress ticks begin on first launch too.
        startProgressUpdates();
        // resumePosition is loaded in onCreate and kept by onPause, so playback resumes where it was left.
        videoView.seekTo(resumePosition);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a pending auto-hide and the progress ticks once the activity is no longer
        // visible.
        hideHandler.removeCallbacks(hideControlsRunnable);
        playing = false;
        playButton.setImageResource(R.drawable.ic_play_circle_outline);
        progressHandler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive full-screen flags each time the window gains focus, so the
        // system bars stay hidden.
        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
