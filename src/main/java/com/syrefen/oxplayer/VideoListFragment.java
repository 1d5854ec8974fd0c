/*
 * Shows a list of videos taken from the fragment arguments, ordered by a sort choice kept in
 * shared preferences, with row actions to play, rename, delete or mark as favourite. One list
 * object from the arguments is shared by the fragment, its adapter and the player intent. A
 * background task fills in thumbnails on those same items and redraws the list as each one
 * arrives. Favourite flags live in a local SQLite table keyed by video id, while renames and
 * deletes go to the MediaStore. After a change, the list fragments that MainActivity holds or that
 * are found by tag are told to update, by id or, for the folder list, by file path.
 */
package com.syrefen.oxplayer;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrefen.oxplayer.util.DatabaseHelper;
import com.syrefen.oxplayer.model.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Registered as the click listener of the sort button only; clicks inside rows are handled by
 * VideoViewHolder.
 */
public class VideoListFragment extends Fragment implements View.OnClickListener{

    /**
     * Filled from the "list" argument in onViewCreated and re-sorted in place, so a given position
     * can hold a different video after each sort.
     */
    private ArrayList<VideoItem> videos;
    private RecyclerView recyclerView;
    /**
     * Only assigned near the end of onViewCreated, after the favourites load, so methods that may
     * run earlier check it for null before refreshing.
     */
    private VideoAdapter adapter;
    /**
     * Shows the count as "N Video" for 0 or 1 and "N Videos" otherwise.
     */
    private TextView countText;
    private TextView sortText;
    private ImageView sortButton;
    /**
     * Holds "sort_type", an int that picks the order: 0 name, 1 favourites, 2 date added, 3 size,
     * 4 duration, 5 type.
     */
    private SharedPreferences prefs;

    /**
     * Followed by the bold sort label, giving e.g. "Sorted by <b>File Size</b>", before being
     * turned into styled text.
     */
    private String sortPrefix = "Sorted by ";

    /**
     * Drops the entry with this id from the list, refreshes the adapter, then recounts and
     * rewrites the count text; other fragments call it on this one to stay in step after a delete.
     */
    private void removeVideo(long id)
    {
        // an entry with id 0 is not counted as a video
        boolean idZeroFound = false;
        for(int i = 0 ; i < videos.size() ; i++)
        {
            if(videos.get(i).getId() == id)
                videos.remove(i);
            // The bound check is needed because the removal above can shrink the list so that i
            // now lies past its end.
            if(i < videos.size() && videos.get(i).getId() == 0)
                idZeroFound = true;
        }

        adapter.notifyDataSetChanged();

        // Example: three entries, one with id 0, gives a count of 2 and the text "2 Videos".
        int count = idZeroFound ? videos.size() -1 : videos.size();

        if(count <= 1)
            countText.setText(count + " Video");
        else
            countText.setText(count + " Videos");

        // Below two videos sorting changes nothing, so the sort button is hidden.
        if(count < 2)
        {
            sortButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the name on the first entry with this id and redraws; called on the list fragment
     * MainActivity points to after a rename.
     */
    private void updateVideoName(long id , String name){

        for(int i = 0 ; i < videos.size() ; i++)
        {
            if(videos.get(i).getId() == id) {
                videos.get(i).setName(name);
                break;
            }
        }
        // Can be null if this runs before onViewCreated has built the adapter.
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Reads the is_fav flag of every video from video_data_table, one query per video; a video
     * with no row keeps the flag it already had. Used at start-up and after a favourite is toggled
     * in another list.
     */
    private void loadFavourites()
    {
        // The database name and version here match the other DatabaseHelper uses in this class, so
        // every read and write goes to the same file.
        DatabaseHelper dbHelper = new DatabaseHelper(getActivity() , "video_table" , null , 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        for(int i = 0 ; i < videos.size() ; i++)
        {
            // Only the first matching row is read; a stored 1 means favourite and any other value
            // means not.
            Cursor cursor = db.query("video_data_table", new String[]{"is_fav"} , "video_id = " + videos.get(i).getId(),
                    null, null, null, null);

            if(cursor.getCount() > 0)
            {
                cursor.moveToNext();
                videos.get(i).setFavourite(cursor.getInt(0) == 1);
            }
            cursor.close();
        }

        db.close();

        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Returns the text from the last dot to the end, dot included; "clip.v1.mp4" gives ".mp4".
     * A name with no dot gives an empty string.
     */
    private String extensionOf(String video)
    {
        return video.lastIndexOf(".") < 0 ? "" : video.substring(video.lastIndexOf(".") , video.length());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.video_list_fragment, container , false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and the player intent work on this same list object, so changes made to it
        // here are seen by both; the thumbnail task works on the same items.
        videos = getArguments().getParcelableArrayList("list");
        // The list in the "list" argument must be present; sorting by name first gives the base
        // order that the stable sorts below keep within ties.
        Collections.sort(videos , new NameComparator());
        // Must come before the sort block below, which reads "sort_type" from it.
        prefs = getActivity().getSharedPreferences("app_data", Context.MODE_PRIVATE);
        // Favourite flags have to be loaded before the favourites sort below can order by them.
        loadFavourites();
        LinearLayout noDataView = (LinearLayout) view.findViewById(R.id.ll_no_data);
        LinearLayout dataView = (LinearLayout) view.findViewById(R.id.ll_data);

        // An empty list swaps in the no-data view, and the rest of the setup still runs on the
        // empty list.
        if(videos.size() == 0)
        {
            noDataView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
        }

        countText = (TextView) view.findViewById(R.id.tv_no);
        // Same wording rule as in removeVideo: "0 Video", "1 Video", "2 Videos".
        if(videos.size() <= 1)
            countText.setText(videos.size()+" Video");
        else
            countText.setText(videos.size()+" Videos");

        sortText = (TextView) view.findViewById(R.id.tv_sort_type);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_videos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        sortButton = (ImageView) view.findViewById(R.id.iv_sort);
        sortButton.setOnClickListener(this);

        // With zero or one video there is nothing to order, so both sort controls are hidden and
        // the name order from above stays.
        if(videos.size() < 2)
        {
            sortButton.setVisibility(View.GONE);
            sortText.setVisibility(View.GONE);
        }
        else {
            String sortTypeString = "";
            // A stored value outside 0 to 5 matches no branch, which leaves the name order and an
            // empty bold label.
            if(prefs.getInt("sort_type" , 0) == 0)
            {
                Collections.sort(videos , new NameComparator());
                sortTypeString = "Video Name";
            }
            else if(prefs.getInt("sort_type" , 0) == 1)
            {
                // Collections.sort is stable, so videos with equal keys here, such as two
                // favourites, keep the name order set above.
                Collections.sort(videos , new FavouriteComparator());
                sortTypeString = "Favourites";
            }
            else if(prefs.getInt("sort_type" , 0) == 2)
            {
                Collections.sort(videos , new AddedComparator());
                sortTypeString = "Latest Video";
            }
            else if(prefs.getInt("sort_type" , 0) == 3)
            {
                Collections.sort(videos , new SizeComparator());
                sortTypeString = "File Size";
            }
            else if(prefs.getInt("sort_type" , 0) == 4)
            {
                Collections.sort(videos , new DurationComparator());
                sortTypeString = "Video Duration";
            }
            else if(prefs.getInt("sort_type" , 0) == 5)
            {
                Collections.sort(videos , new TypeComparator());
                sortTypeString = "Video Type";
            }

            String text = sortPrefix + "<b>" + sortTypeString + "</b>";
            Spanned spanned;

            // The Html.fromHtml form that takes a mode flag exists from API 24; older versions use
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(text,Html.FROM_HTML_MODE_LEGACY);
            }
            else
            {
                spanned = Html.fromHtml(text);
            }

            sortText.setText(spanned);
        }

        // The adapter keeps a reference to this same list, so the sorts and removals done on
        // videos are what it shows.
        adapter = new VideoAdapter(videos);
        recyclerView.setAdapter(adapter);

        // The thread pool executor lets thumbnail loading run alongside other AsyncTasks instead
        // of waiting in the shared serial queue.
        // It is handed a copy of the list, so a sort or delete while it runs does not move its
        // items.
        new ThumbnailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videos.toArray());
    }

    @Override
    public void onClick(View view) {
        // The sort button is the only view that uses this listener.
        if(view.getId() == R.id.iv_sort)
        {
            PopupMenu popupMenu = new PopupMenu(getActivity() , view);
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.sort_menu , popupMenu.getMenu());
            // The stored sort_type is used as a menu index, so the items in sort_menu must sit in
            // the order name, favourites, added, size, duration, type for the saved choice to be
            // the one checked.
            popupMenu.getMenu().getItem(prefs.getInt("sort_type" , 0)).setChecked(true);

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // Resetting to name order first means each comparator below breaks ties by
                    // name, because the sort is stable; the name case needs no second sort.
                    Collections.sort(videos , new NameComparator());
                    String sortTypeString = null;
                    switch (item.getItemId())
                    {
                        case R.id.name:
                            editor.putInt("sort_type" ,0);
                            sortTypeString = "Video Name";
                            break;
                        case R.id.added:
                            editor.putInt("sort_type" ,2);
                            Collections.sort(videos , new AddedComparator());
                            sortTypeString = "Latest Video";
                            break;
                        case R.id.fav:
                            editor.putInt("sort_type" ,1);
                            Collections.sort(videos , new FavouriteComparator());
                            sortTypeString = "Favourites";
                            break;
                        case R.id.size:
                            editor.putInt("sort_type" ,3);
                            Collections.sort(videos , new SizeComparator());
                            sortTypeString = "File Size";
                            break;
                        case R.id.duration:
                            editor.putInt("sort_type" ,4);
                            Collections.sort(videos , new DurationComparator());
                            sortTypeString = "Video Duration";
                            break;
                        case R.id.type:
                            editor.putInt("sort_type" ,5);
                            Collections.sort(videos , new TypeComparator());
                            sortTypeString = "Video Type";
                            break;
                    }

                    // commit writes synchronously, so the new choice is already stored when the
                    // next menu reads it.
                    editor.commit();
                    // Setting the same adapter again makes the RecyclerView rebind every row in
                    // the new order.
                    recyclerView.setAdapter(adapter);
                    String text = sortPrefix + "<b>" + sortTypeString + "</b>";
                    Spanned spanned;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spanned = Html.fromHtml(text,Html.FROM_HTML_MODE_LEGACY);
                    }
                    else
                    {
                        spanned = Html.fromHtml(text);
                    }

                    sortText.setText(spanned);
                    return true;
                }
            });
            popupMenu.show();
        }
    }

    /**
     * Binds each VideoItem to a row inflated from video_list_cell; its list field is the
     * fragment's list object, so a change made through either one shows in both.
     */
    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        ArrayList<VideoItem> videos;

        public VideoAdapter(ArrayList<VideoItem> videos)
        {
            this.videos = videos;
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_list_cell , parent , false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VideoItem video = videos.get(position);
            ((VideoViewHolder)holder).bind(video);
        }

        /**
         * Removes by position and animates only that row away; the fragment's list loses the item
         * too, since it is the same object.
         */
        public void removeItem(int position) {
            videos.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Handles taps on the star (toggle favourite), on the more icon (rename or delete menu)
         * and anywhere else on the row (play).
         */
        private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView nameView , sizeView , frameSizeView , durationView;
            private ImageView thumbView , favView , moreView;

            public VideoViewHolder(View itemView) {
                super(itemView);
                // A tap on the row outside the star and more icons reaches onClick with the row
                // view itself and so falls to the play branch.
                itemView.setOnClickListener(this);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                frameSizeView = (TextView) itemView.findViewById(R.id.tv_frame_size);
                sizeView = (TextView) itemView.findViewById(R.id.tv_size);
                durationView = (TextView) itemView.findViewById(R.id.tv_duration);
                thumbView = (ImageView) itemView.findViewById(R.id.iv_video_thumb);
                favView = (ImageView) itemView.findViewById(R.id.iv_fav);
                favView.setOnClickListener(this);
                moreView = (ImageView) itemView.findViewById(R.id.iv_more);
                moreView.setOnClickListener(this);
            }

            /**
             * Until the thumbnail task has set a bitmap, the placeholder drawable is shown; the
             * task refreshes the list once it has one.
             */
            public void bind(VideoItem video)
            {
                nameView.setText(video.getName());
                frameSizeView.setText(video.getResolution());
                durationView.setText(video.getFormattedDuration());
                sizeView.setText(video.getFormattedSize());
                if(video.getThumbnail() != null)
                    thumbView.setImageBitmap(video.getThumbnail());
                else
                    thumbView.setImageResource(R.drawable.video_ph);

                if(video.isFavourite())
                    favView.setImageResource(R.drawable.ic_star);
                else
                    favView.setImageResource(R.drawable.ic_star_border);
            }

            @Override
            public void onClick(View v) {

                if(v.getId() == R.id.iv_more)
                {
                    PopupMenu popupMenu = new PopupMenu(getActivity() , v);
                    MenuInflater inflater = popupMenu.getMenuInflater();
                    inflater.inflate(R.menu.video_menu , popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId())
                            {
                                case R.id.rename:
                                    // getAdapterPosition gives the row's place in the list at the
                                    // time of the tap; "clip.mp4" gives the extension ".mp4" and
                                    // the editable name "clip".
                                    final String extension = extensionOf(videos.get(getAdapterPosition()).getName());
                                    String name = videos.get(getAdapterPosition()).getName().replace(extension , "");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle("Rename");

                                    LayoutInflater inflater = getActivity().getLayoutInflater();
                                    View dialogView = inflater.inflate(R.layout.rename_layout , null);
                                    final EditText editText = (EditText) dialogView.findViewById(R.id.ed_input);
                                    editText.setText(name);
                                    // Places the cursor at the end of the prefilled name.
                                    editText.setSelection(name.length());
                                    TextView extensionView = (TextView) dialogView.findViewById(R.id.tv_extension);
                                    extensionView.setText(extension);
                                    builder.setView(dialogView);

                                    // A null listener still creates the button, and its click
                                    // handler is attached later in onShow.
                                    builder.setPositiveButton("Rename", null);
                                    builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                        }
                                    });
                                    final AlertDialog dialog = builder.create();
                                    // the positive button is wired here so an empty name keeps the dialog open
                                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(final DialogInterface dialogInterface) {

                                            // getButton only returns the button once the dialog is
                                            // shown, which is why it is looked up in onShow.
                                            Button positiveButton = ((AlertDialog)dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                                            positiveButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // A name that is empty after trimming shows a toast
                                                    // and leaves the dialog open; otherwise the trimmed
                                                    // text plus the old extension becomes the new name,
                                                    // so " holiday " turns into "holiday.mp4".
                                                    if(editText.getText().toString().trim().length() > 0)
                                                    {
                                                        long video_id = videos.get(getAdapterPosition()).getId();
                                                        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                                        ContentValues values = new ContentValues();
                                                        values.put(MediaStore.Video.Media.DISPLAY_NAME, editText.getText().toString().trim() + extension);

                                                        // Updates the MediaStore row whose _ID equals this
                                                        // video's id, changing only its display name.
                                                        getActivity().getContentResolver().update(uri, values, MediaStore.Video.Media._ID + " = " + video_id, null);

                                                        dialog.dismiss();

                                                        // This is the same list the adapter shows, so the
                                                        // following notifyDataSetChanged redraws the new
                                                        // name.
                                                        VideoListFragment.this.videos.get(getAdapterPosition()).setName(values.getAsString(MediaStore.Video.Media.DISPLAY_NAME));
                                                        notifyDataSetChanged();

                                                        MainActivity activity = (MainActivity) getActivity();
                                                        VideoListFragment videoListFragment;
                                                        // At position 0 the fragment tagged
                                                        // videoListFragment is updated; at other positions
                                                        // the video fragment MainActivity holds is used if
                                                        // it is a VideoListFragment, and if neither is found
                                                        // nothing more happens.
                                                        if(activity.getCurrentPosition() == 0)
                                                        {
                                                            videoListFragment = (VideoListFragment) getFragmentManager().findFragmentByTag("videoListFragment");
                                                            if(videoListFragment == null)
                                                                return;
                                                        }
                                                        else
                                                        {
                                                            Fragment fragment = activity.getVideoFragment();
                                                            if(fragment != null && fragment.getClass().equals(VideoListFragment.class))
                                                                videoListFragment = (VideoListFragment) fragment;
                                                            else
                                                                return;
                                                        }

                                                        videoListFragment.updateVideoName(video_id , values.getAsString(MediaStore.Video.Media.DISPLAY_NAME));
                                                    }
                                                    else{
                                                        Toast.makeText(getActivity(), "Please enter name.", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    dialog.show();
                                    break;
                                case R.id.delete:
                                    Spanned spanned;
                                    // The name is placed inside bold tags so it stands out in the
                                    // confirmation message.
                                    String text = "Delete video <b>" + videos.get(getAdapterPosition()).getName() + "</b>?";

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        spanned = Html.fromHtml(text,Html.FROM_HTML_MODE_LEGACY);
                                    }
                                    else
                                    {
                                        spanned = Html.fromHtml(text);
                                    }

                                    // The video is deleted only from the positive button; "Not
                                    // Now" just closes the dialog.
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("Confirm deletion")
                                            .setMessage(spanned)
                                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                    // Id and path are read before removeItem, because
                                                    // after the removal this position holds another
                                                    // video or none.
                                                    long id = videos.get(getAdapterPosition()).getId();
                                                    String filePath = videos.get(getAdapterPosition()).getPath();

                                                    DatabaseHelper helper = new DatabaseHelper(getActivity(),"video_table",null ,1);
                                                    SQLiteDatabase db = helper.getWritableDatabase();
                                                    // Deleting the favourite row first leaves no is_fav
                                                    // entry behind for this id.
                                                    db.delete("video_data_table", "video_id = " + id, null);
                                                    db.close();

                                                    // Builds the item URI by adding "/" and the id to
                                                    // the video collection URI, e.g. ending in "/42",
                                                    // and deletes that MediaStore entry.
                                                    Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI+"/"+id);
                                                    getActivity().getContentResolver().delete(uri, null, null);

                                                    // removeItem takes the entry out of the shared list
                                                    // and animates the row; removeVideo below then
                                                    // refreshes the count text and sort button from what
                                                    // is left.
                                                    removeItem(getAdapterPosition());

                                                    Toast.makeText(getActivity(), "Video deleted successfully.", Toast.LENGTH_SHORT).show();

                                                    MainActivity activity = (MainActivity) getActivity();

                                                    // Read before the updates below, since it decides
                                                    // which other lists are told of the delete.
                                                    int currentPos = activity.getCurrentPosition();
                                                    removeVideo(id);

                                                    // At position 0 the tagged video list and the folder
                                                    // list are both updated; otherwise the video fragment
                                                    // held by the activity and the folder list are. The
                                                    // folder list is updated by file path.
                                                    if(currentPos == 0)
                                                    {
                                                        VideoListFragment videoListFragment = (VideoListFragment) getFragmentManager().findFragmentByTag("videoListFragment");
                                                        // Video list fragments match the deleted entry by
                                                        // id, while the folder list below matches it by file
                                                        // path.
                                                        if(videoListFragment != null)
                                                            videoListFragment.removeVideo(id);
                                                        Fragment fragment = activity.getFolderFragment();
                                                        if(fragment != null && fragment.getClass().equals(FolderListFragment.class))
                                                        {
                                                            FolderListFragment folderListFragment = (FolderListFragment) fragment;
                                                            folderListFragment.removeVideo(filePath);
                                                        }
                                                    }
                                                    else{
                                                        // Away from position 0 the activity's own video
                                                        // fragment gets the id and its folder fragment gets
                                                        // the path.
                                                        Fragment fragment = activity.getVideoFragment();
                                                        if(fragment != null && fragment.getClass().equals(VideoListFragment.class))
                                                        {
                                                            VideoListFragment videoListFragment = (VideoListFragment) fragment;
                                                            videoListFragment.removeVideo(id);
                                                        }
                                                        fragment = activity.getFolderFragment();
                                                        if(fragment != null && fragment.getClass().equals(FolderListFragment.class))
                                                            ((FolderListFragment) fragment).removeVideo(filePath);
                                                    }
                                                }
                                            }).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    }).show();
                                    break;
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }
                else if(v.getId() == R.id.iv_fav)
                {
                    // Flips the flag in memory first; the stored row is then written from this new
                    // value.
                    if(VideoListFragment.this.videos.get(getAdapterPosition()).isFavourite())
                    {
                        VideoListFragment.this.videos.get(getAdapterPosition()).setFavourite(false);
                    }
                    else{
                        VideoListFragment.this.videos.get(getAdapterPosition()).setFavourite(true);
                    }

                    DatabaseHelper helper = new DatabaseHelper(getActivity(),"video_table",null ,1);
                    SQLiteDatabase db = helper.getWritableDatabase();

                    ContentValues values = new ContentValues();
                    // The boolean is stored as 1 or 0, which loadFavourites reads back with
                    // getInt.
                    values.put("is_fav",VideoListFragment.this.videos.get(getAdapterPosition()).isFavourite());

                    Cursor cursor = db.query("video_data_table", null ,
                            "video_id = " + VideoListFragment.this.videos.get(getAdapterPosition()).getId(),
                            null, null, null, null);
                    // No row yet for this video means an insert that also sets video_id; otherwise
                    // the existing row's is_fav is updated.
                    if(cursor.getCount() == 0)
                    {
                        values.put("video_id", VideoListFragment.this.videos.get(getAdapterPosition()).getId());
                        db.insert("video_data_table", null, values);
                    }
                    else{
                        db.update("video_data_table", values , "video_id = " + VideoListFragment.this.videos.get(getAdapterPosition()).getId(),
                                null);
                    }
                    cursor.close();
                    db.close();

                    notifyDataSetChanged();

                    MainActivity activity = (MainActivity) getActivity();
                    VideoListFragment videoListFragment;
                    // Same lookup as after a rename: the tagged fragment at position 0, otherwise
                    // the activity's video fragment, returning early when none is found.
                    if(activity.getCurrentPosition() == 0)
                    {
                        videoListFragment = (VideoListFragment) getFragmentManager().findFragmentByTag("videoListFragment");
                        if(videoListFragment == null)
                            return;
                    }
                    else
                    {
                        Fragment fragment = activity.getVideoFragment();
                        if(fragment != null && fragment.getClass().equals(VideoListFragment.class))
                            videoListFragment = (VideoListFragment) fragment;
                        else
                            return;
                    }

                    // Re-reads every favourite flag from the table so the target list matches what
                    // was just written.
                    videoListFragment.loadFavourites();
                }
                else
                {
                    Intent intent = new Intent(getActivity() , VideoPlayerActivity.class);
                    // Passes the whole list in its shown order plus the tapped position, so the
                    // player starts at this video.
                    intent.putParcelableArrayListExtra("data", VideoListFragment.this.videos);
                    intent.putExtra("pos", getAdapterPosition());
                    startActivity(intent);
                }
            }
        }
    }

    // loads a small thumbnail for every video and refreshes the list as each one arrives
    private class ThumbnailTask extends AsyncTask<Object , Integer , Void>{

        @Override
        protected Void doInBackground(Object[] objects) {
            // Runs on a worker thread; each thumbnail is set straight on the shared VideoItem,
            // then a progress call asks the UI thread to redraw.
            for(int i = 0 ; i < objects.length ; i++){
                VideoItem item = (VideoItem) objects[i];
                // MINI_KIND asks for a small frame taken from the video file at getPath.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(item.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                // Scales and crops the frame to 100 by 70 pixels for the row thumbnail.
                item.setThumbnail(ThumbnailUtils.extractThumbnail(bitmap,100,70));
                // The value 1 is never read; the call only serves to trigger onProgressUpdate on
                // the UI thread.
                publishProgress(1);
            }
            return null;
        }

        /**
         * Reached from onPostExecute on the UI thread for one last full redraw after every
         * thumbnail is done.
         */
        protected void refreshList(Void s) {
            adapter.notifyDataSetChanged();
        }

        /**
         * Reached from onProgressUpdate once per finished thumbnail; progress carries only the
         * unused 1.
         */
        protected void refreshProgress(Integer... progress) {
            adapter.notifyDataSetChanged();
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            refreshList(aVoid);
        }

        @Override
        protected void onProgressUpdate(Integer[] values) {
            refreshProgress(values);
        }
    }

    /**
     * Orders by name with String.compareTo, which is case-sensitive, so "Zoo" sorts before
     * "apple".
     */
    private class NameComparator implements Comparator<VideoItem>{
        @Override
        public int compare(VideoItem item1, VideoItem item2) {
            return (item1.getName().compareTo(item2.getName()));
        }
    }

    /**
     * Compares item2 to item1 so favourites come first: with item1 not a favourite and item2 a
     * favourite, true.compareTo(false) is positive and item1 moves after item2.
     */
    private class FavouriteComparator implements Comparator<VideoItem>{
        @Override
        public int compare(VideoItem item1, VideoItem item2) {
            return (Boolean.valueOf(item2.isFavourite()).compareTo(item1.isFavourite()));
        }
    }

    /**
     * Newest first by comparing item2's date added to item1's; a video added at 200 comes before
     * one added at 100.
     */
    private class AddedComparator implements Comparator<VideoItem>{
        @Override
        public int compare(VideoItem item1, VideoItem item2) {
            return (Long.valueOf(item2.getDateAdded()).compareTo(item1.getDateAdded()));
        }
    }

    /**
     * Largest file first, through the same reversed comparison of item2 against item1.
     */
    private class SizeComparator implements Comparator<VideoItem>{
        @Override
        public int compare(VideoItem item1, VideoItem item2) {
            return (Long.valueOf(item2.getSizeBytes()).compareTo(item1.getSizeBytes()));
        }
    }

    /**
     * Longest video first, again comparing item2 against item1.
     */
    private class DurationComparator implements Comparator<VideoItem>{
        @Override
        public int compare(VideoItem item1, VideoItem item2) {

            return (Long.valueOf(item2.getDurationMs()).compareTo(item1.getDurationMs()));
        }
    }

    /**
     * Ascending by extension text, so ".avi" comes before ".mkv" and ".mp4"; names without a dot
     * give an empty extension and come first.
     */
    private class TypeComparator implements Comparator<VideoItem>{
        @Override
        public int compare(VideoItem item1, VideoItem item2) {

            return (extensionOf(item1.getName()).compareTo(extensionOf(item2.getName())));
        }
    }
}
