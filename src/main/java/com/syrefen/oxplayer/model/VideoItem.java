/*
 * Holds the fields of one media-store video and moves them through a Parcel. writeToParcel writes
 * eleven values in a fixed order, and the Parcel constructor reads them back in that same order,
 * so the two must change together. The thumbnail is neither written nor read, so a copy made from
 * a Parcel has a null thumbnail until setThumbnail is called.
 */
package com.syrefen.oxplayer.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the media store. The thumbnail is loaded later by the list and is not parcelled.
 */
public class VideoItem implements Parcelable {

    private String name;
    private long id;
    private String path;
    private long durationMs;
    /**
     * Display text kept apart from durationMs; neither setter updates the other, so both must be
     * set to stay in step.
     */
    private String duration;
    private long sizeBytes;
    /**
     * Like duration, this is display text set independently of sizeBytes.
     */
    private String size;
    private String resolution;
    private int orientation;
    private long dateAdded;
    private boolean favourite;
    private Bitmap thumbnail;

    public VideoItem() {
    }

    /**
     * Each read must match the type and position of its write in writeToParcel; reading a long
     * where a string was written, or skipping a value, shifts every later field.
     */
    protected VideoItem(Parcel in) {
        name = in.readString();
        id = in.readLong();
        path = in.readString();
        durationMs = in.readLong();
        duration = in.readString();
        sizeBytes = in.readLong();
        size = in.readString();
        resolution = in.readString();
        orientation = in.readInt();
        dateAdded = in.readLong();
        // Any nonzero byte reads as true; writeToParcel writes 1 or 0.
        favourite = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeLong(durationMs);
        dest.writeString(duration);
        dest.writeLong(sizeBytes);
        dest.writeString(size);
        dest.writeString(resolution);
        dest.writeInt(orientation);
        dest.writeLong(dateAdded);
        dest.writeByte((byte) (favourite ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    /** The duration as shown in the list, for example "03:25". */
    public String getFormattedDuration() {
        // Returns only what setFormattedDuration stored; nothing here computes it from durationMs.
        return duration;
    }

    public void setFormattedDuration(String duration) {
        this.duration = duration;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    /** The size as shown in the list, for example "1.5 MB". */
    public String getFormattedSize() {
        return size;
    }

    public void setFormattedSize(String size) {
        this.size = size;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
