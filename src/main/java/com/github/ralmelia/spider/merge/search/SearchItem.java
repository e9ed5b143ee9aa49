package com.github.ralmelia.spider.merge.search;

import com.github.ralmelia.spider.merge.ui.CommonUtil;

/**
 * One file or folder of a share listing; fid is the item's token.
 */
public final class SearchItem {
    private String id;
    private String fid;
    private String name;
    private String tag;
    private String format;
    private int kind;
    /**
     * Size in bytes; getSuffix formats it.
     */
    private long size;
    private boolean folder;
    /**
     * Separate flags copied from the server's fields, so nothing here keeps folder and file
     * exclusive.
     */
    private boolean file;
    // not sent by the server: the folder the file was found in
    private String parentName;

    public final String getId() {
        return id;
    }

    /**
     * Only id and parentName can change after parsing.
     */
    public final void setId(String id) {
        this.id = id;
    }

    public final String getFid() {
        return fid;
    }

    public final String getName() {
        return name;
    }

    public final String getTag() {
        return tag;
    }

    public final String getFormat() {
        return format;
    }

    public final int getKind() {
        return kind;
    }

    // the size as shown after the name
    public final String getSuffix() {
        // A size of 1536 gives "1.50KB".
        return CommonUtil.formatSize(size);
    }

    public final boolean isFolder() {
        return folder;
    }

    public final boolean isFile() {
        return file;
    }

    public final void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
