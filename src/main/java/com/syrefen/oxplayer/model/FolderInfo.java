package com.syrefen.oxplayer.model;

/**
 * A folder holding videos: its last path segment, its full path and how many videos it holds.
 */
public class FolderInfo {

    /**
     * name is only the last path segment, so folders in different parents can share it; path tells
     * them apart.
     */
    private String name;
    private String path;
    private int videoCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }
}
