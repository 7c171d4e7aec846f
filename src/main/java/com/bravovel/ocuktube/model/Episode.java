package com.bravovel.ocuktube.model;

/**
 * One episode: its id on the server, its title and its YouTube video id.
 */
public class Episode {

    public String name;
    private String videoId;
    private int id;

    /**
     * With this constructor, name and videoId stay null.
     */
    public Episode(int id) {
        this.id = id;
    }

    public Episode(String name, String videoId, int id) {
        this.name = name;
        this.videoId = videoId;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getId() {
        return id;
    }
}
