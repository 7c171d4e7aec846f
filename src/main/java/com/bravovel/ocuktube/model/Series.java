package com.bravovel.ocuktube.model;

import android.content.Context;

/**
 * A series that the blocking screen shows as one checkbox.
 */
public class Series {

    public String name;
    public int id;

    /**
     * The context is not kept.
     */
    public Series(Context context, String name, int id) {
        this.name = name;
        this.id = id;
    }
}
