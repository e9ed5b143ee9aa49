package com.github.ralmelia.spider.merge.bean;

import com.google.gson.annotations.SerializedName;

// One entry of the home page's category list.
public final class Category {
    /**
     * The keys the host reads are type_id and type_name, whatever the Java fields are called.
     */
    @SerializedName("type_id")
    private final String typeId;
    @SerializedName("type_name")
    private final String typeName;

    public Category(String typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }
}
