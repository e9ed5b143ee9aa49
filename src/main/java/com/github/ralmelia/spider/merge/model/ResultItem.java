/*
 * gson target for one listing entry, filled by field names matching the JSON keys. Only fid and
 * parentName have setters; everything else comes from the server.
 */
package com.github.ralmelia.spider.merge.model;

/**
 * One file or folder of a share listing.
 */
public final class ResultItem {
    private String fid;
    private String name;
    private String token;
    private String tag;
    private String extension;
    /**
     * A missing key leaves 0 here and in size.
     */
    private int category;
    private long size;
    /**
     * Read separately from file; each is false when its key is missing.
     */
    private boolean dir;
    private boolean file;
    // not sent by the server: the folder the file was found in
    private String parentName;

    public final String getFid() {
        return fid;
    }

    public final void setFid(String fid) {
        this.fid = fid;
    }

    public final String getName() {
        return name;
    }

    public final String getToken() {
        return token;
    }

    public final String getTag() {
        return tag;
    }

    public final String getExtension() {
        return extension;
    }

    public final int getCategory() {
        return category;
    }

    public final long getSize() {
        return size;
    }

    public final boolean isDirectory() {
        return dir;
    }

    public final boolean isFile() {
        return file;
    }

    public final void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
