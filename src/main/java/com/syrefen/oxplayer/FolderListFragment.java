/*
 * Shows the folders passed in the "data" argument as a three-column grid. A tap on a folder
 * queries MediaStore for the videos directly inside it and adds a VideoListFragment tagged
 * "videoListFragment" over the grid, hiding the folder container. popVideoList removes that
 * fragment and shows the grid again; the back icon calls it. removeVideo lowers the video count of
 * a deleted file's folder, drops folders that reach zero, rebuilds the grid and closes the video
 * list once the selected folder has no videos left. The folders map, keyed by folder path, and
 * selectedFolder are shared by all of these, and a folder must be tapped before
 * loadSelectedFolderVideos can run.
 */
package com.syrefen.oxplayer;

import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrefen.oxplayer.model.FolderCollection;
import com.syrefen.oxplayer.model.FolderInfo;
import com.syrefen.oxplayer.model.VideoItem;
import com.syrefen.oxplayer.util.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class FolderListFragment extends Fragment implements View.OnClickListener {

    /**
     * Entry of the last tapped folder. Its key, the folder path, is used by
     * loadSelectedFolderVideos both as the LIKE pattern and for the exact parent check.
     */
    private Map.Entry<String, FolderInfo> selectedFolder;
    /**
     * Map from folder path to FolderInfo, read from the arguments; removeVideo edits it in place
     * and then builds a new adapter from it.
     */
    private Map<String, FolderInfo> folders;
    private RecyclerView folderList;
    private TextView folderNameText;
    private FrameLayout foldersContainer;

    /**
     * Needs selectedFolder to be set. Cursor columns are read by index in projection order: 0
     * name, 1 duration, 2 id, 3 path, 4 size, 5 width, 6 height, 7 date added.
     */
    private ArrayList<VideoItem> loadSelectedFolderVideos() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String selectClause = MediaStore.Video.Media.DATA + " like ?";
        // The % on both sides makes a substring match. For example, key /sdcard/Movies matches
        // both /sdcard/Movies/a.mp4 and /sdcard/Movies/Old/b.mp4; the parent check below drops the
        // second.
        String[] selectArgs = new String[]{"%" + selectedFolder.getKey() + "%"};

        Cursor c = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.VideoColumns.WIDTH, MediaStore.Video.VideoColumns.HEIGHT,
                MediaStore.Video.Media.DATE_ADDED},
                selectClause, selectArgs, null);

        ArrayList<VideoItem> videos = new ArrayList<>();
        while (c.moveToNext()) {
            // Skips entries with no name, files named .mkv and entries whose duration is 0. All are
            // left out of the list.
            if (c.getString(0) == null || c.getString(0).endsWith(".mkv") || c.getLong(1) == 0)
                continue;
            VideoItem v = new VideoItem();
            v.setName(c.getString(0));
            v.setDurationMs(c.getLong(1));
            v.setFormattedDuration(FormatUtils.formatDuration(c.getLong(1)));

            v.setId(c.getLong(2));
            v.setPath(c.getString(3));

            v.setSizeBytes(c.getLong(4));
            v.setFormattedSize(FormatUtils.formatSize(c.getLong(4), true));
            // Gives "1920x1080" only when both sides are positive; otherwise it gives an empty
            // string.
            v.setResolution(c.getInt(5) > 0 && c.getInt(6) > 0 ?
                    c.getInt(5) + "x" + c.getInt(6) : "");
            // Width greater than height gives 2 (landscape); otherwise 1 (portrait). Square
            // videos and 0x0 count as 1, as in the main list.
            if (c.getInt(5) > c.getInt(6))
                v.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            else
                v.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            v.setDateAdded(c.getLong(7));
            // The query also matches subfolders; keep only videos directly in the selected folder
            if (!new File(c.getString(3)).getParent().equals(selectedFolder.getKey()) || v.getName() == null)
                continue;

            videos.add(v);
        }

        c.close();
        return videos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.folder_view_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        foldersContainer = (FrameLayout) view.findViewById(R.id.fl_folders);
        folderList = (RecyclerView) view.findViewById(R.id.rv_folders);
        // Three cells per row.
        folderList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        folderNameText = (TextView) view.findViewById(R.id.tv_folder_name);
        LinearLayout noDataView = (LinearLayout) view.findViewById(R.id.ll_no_data);
        ((ImageView) view.findViewById(R.id.iv_back)).setOnClickListener(this);
        // The arguments must hold a FolderCollection under "data". If getFolders returns null, no
        // adapter is set and the empty view is shown; an empty map also shows it.
        folders = ((FolderCollection) getArguments().getParcelable("data")).getFolders();
        if (folders != null)
            folderList.setAdapter(new FolderAdapter(folders));
        if (folders == null || folders.size() == 0)
            noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when a video list was showing and has been removed, and false when there was
     * none, so a caller can tell whether this fragment handled the back action.
     */
    public boolean popVideoList() {
        VideoListFragment v = (VideoListFragment) getFragmentManager().findFragmentByTag("videoListFragment");
        if (v != null) {
            getFragmentManager().beginTransaction().remove(v).commit();
            foldersContainer.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The parent directory of videoPath must be a key in folders. For example, a count of 3
     * becomes 2 and the entry is put back, while a count of 1 becomes 0 and the folder leaves the
     * map.
     */
    public void removeVideo(String videoPath) {
        File videoFile = new File(videoPath);
        FolderInfo folderInfo = folders.get(videoFile.getParent());
        folderInfo.setVideoCount(folderInfo.getVideoCount() - 1);
        if (folderInfo.getVideoCount() == 0)
            folders.remove(videoFile.getParent());
        else
            folders.put(videoFile.getParent(), folderInfo);
        // FolderAdapter copies the entry set into its own list when it is built, so a new adapter
        // is needed for the grid to show the edited map.
        folderList.setAdapter(new FolderAdapter(folders));

        VideoListFragment v = (VideoListFragment) getFragmentManager().findFragmentByTag("videoListFragment");
        // Re-queries MediaStore and closes the video list only when nothing is left directly in
        // the selected folder.
        if (v != null && loadSelectedFolderVideos().size() == 0) {
            getFragmentManager().beginTransaction().remove(v).commit();
            foldersContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        popVideoList();
    }

    /**
     * Works on a snapshot list of the map's entries in the map's iteration order; adapter
     * positions index into that list.
     */
    private class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {


        public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView nameText;
            private TextView countText;

            public FolderViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                countText = (TextView) itemView.findViewById(R.id.tv_no_videos);
            }

            public void bind(Map.Entry<String, FolderInfo> folder) {
                nameText.setText(folder.getValue().getName());
                // Singular only for exactly one: "1 Video", but "0 Videos" and "5 Videos".
                if (folder.getValue().getVideoCount() == 1)
                    countText.setText(folder.getValue().getVideoCount() + " Video");
                else
                    countText.setText(folder.getValue().getVideoCount() + " Videos");
            }

            @Override
            public void onClick(View v) {
                // Sets the shared selectedFolder from the same entries list used for binding, so
                // the tapped cell and the queried folder match.
                selectedFolder = entries.get(getAdapterPosition());
                ArrayList<VideoItem> videos = loadSelectedFolderVideos();

                folderNameText.setText(selectedFolder.getValue().getName());

                // Hides the grid; popVideoList and removeVideo make it visible again.
                foldersContainer.setVisibility(View.GONE);
                VideoListFragment videoListFragment = new VideoListFragment();

                Bundle args = new Bundle();
                args.putParcelableArrayList("list", videos);
                videoListFragment.setArguments(args);

                // Not added to the back stack, so the fragment is removed only by popVideoList or
                // removeVideo through this tag.
                getFragmentManager().beginTransaction().add(R.id.container, videoListFragment, "videoListFragment").commit();
            }

        }

        private ArrayList<Map.Entry<String, FolderInfo>> entries = new ArrayList<>();

        public FolderAdapter(Map<String, FolderInfo> map) {
            entries.addAll(map.entrySet());
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateCell(parent, viewType);
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, int position) {
            bindFolder(holder, position);
        }

        public void bindFolder(FolderViewHolder holder, int position) {
            holder.bind(entries.get(position));
        }

        public FolderViewHolder inflateCell(ViewGroup parent, int viewType) {
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_view_cell, parent, false);
            return new FolderViewHolder(cell);
        }
    }
}
