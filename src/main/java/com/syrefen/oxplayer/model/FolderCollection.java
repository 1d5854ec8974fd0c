/*
 * Carries a map of FolderInfo keyed by path through a Parcel. writeToParcel writes a count and
 * then each entry's name, path and video count in the map's iteration order. The Parcel
 * constructor reads the same three values per entry and keys each rebuilt FolderInfo by the path
 * it read.
 */
package com.syrefen.oxplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The folders of all videos keyed by folder path, handed to the folder view in a Bundle.
 */
public class FolderCollection implements Parcelable {

    /**
     * Null until setFolders is called or a non-negative count is read. A null map is written as
     * count -1 and read back as null; an empty map is written as 0 and read back as an empty map.
     */
    private HashMap<String, FolderInfo> folders;

    public FolderCollection() {
    }

    protected FolderCollection(Parcel in) {
        int count = in.readInt();
        if (count < 0)
            return;
        folders = new HashMap<>();
        for (int i = 0; i < count; i++) {
            FolderInfo info = new FolderInfo();
            info.setName(in.readString());
            info.setPath(in.readString());
            info.setVideoCount(in.readInt());
            folders.put(info.getPath(), info);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(folders == null ? -1 : folders.size());
        if (folders == null)
            return;
        for (FolderInfo info : folders.values()) {
            dest.writeString(info.getName());
            dest.writeString(info.getPath());
            dest.writeInt(info.getVideoCount());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FolderCollection> CREATOR = new Creator<FolderCollection>() {
        @Override
        public FolderCollection createFromParcel(Parcel in) {
            return new FolderCollection(in);
        }

        @Override
        public FolderCollection[] newArray(int size) {
            return new FolderCollection[size];
        }
    };

    public HashMap<String, FolderInfo> getFolders() {
        return folders;
    }

    public void setFolders(HashMap<String, FolderInfo> folders) {
        this.folders = folders;
    }
}
