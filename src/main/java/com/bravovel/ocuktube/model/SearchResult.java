package com.bravovel.ocuktube.model;

/**
 * One episode of the search list; the list shows and filters it by its name.
 */
public class SearchResult {

    private String value;
    private String name;
    private int id;

    public SearchResult(String value, String name, int id) {
        this.value = value;
        this.name = name;
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * The list shows and filters each item by this text, so it has to stay the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
