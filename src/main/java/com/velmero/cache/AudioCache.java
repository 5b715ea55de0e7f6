/*
 * Describes one cached audio file by name and parent folder, with a byte length that addLength
 * grows, and setters that return the object so a new entry can be built in one chained expression.
 */
package com.velmero.cache;

public class AudioCache {
    private String name;

    private long length;
    private String parentPath;

    public String getName() {
        return name;
    }

    public AudioCache setName(String name) {
        this.name = name;
        return this;
    }

    public long getLength() {
        return length;
    }

    /**
     * Adds to the stored length instead of replacing it, so appended chunks sum to the file's
     * running size.
     */
    public AudioCache addLength(long length) {
        this.length += length;
        return this;
    }


    public String getParentPath() {
        return parentPath;
    }

    public AudioCache setParentPath(String parentPath) {
        this.parentPath = parentPath;
        return this;
    }
}
