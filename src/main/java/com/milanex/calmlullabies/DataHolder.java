package com.milanex.calmlullabies;

/**
 * One lullaby of the list: its title, its raw sound resource and its artwork drawable.
 */
public class DataHolder {
    private String title;
    private int track;
    private int profile;

    public DataHolder(String title, int track, int profile) {
        this.title = title;
        this.track = track;
        this.profile = profile;
    }

    public String getTitle() {
        return title;
    }

    public int getTrack() {
        return track;
    }

    public int getProfile() {
        return profile;
    }
}
