/*
 * Plain video record serialized by gson under the vod_ and type_ keys. It is filled either through
 * the three-argument constructor, as EpisodeCollector.collect does, or through the setters one by
 * one. Fields never set stay null, and a default Gson, as MediaResult uses, leaves them out of the
 * output.
 */
package com.github.ralmelia.spider.merge.bean;

import com.google.gson.annotations.SerializedName;

// One video as the host reads it in a list or a detail page.
public final class Detail {
    @SerializedName("vod_id")
    private String vodId;
    @SerializedName("vod_name")
    private String vodName;
    @SerializedName("vod_pic")
    private String vodPic;
    @SerializedName("vod_remarks")
    private String vodRemarks;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("vod_year")
    private String vodYear;
    @SerializedName("vod_area")
    private String vodArea;
    @SerializedName("vod_content")
    private String vodContent;
    @SerializedName("vod_play_from")
    private String vodPlayFrom;
    @SerializedName("vod_play_url")
    private String vodPlayUrl;

    /**
     * Needed for building with setters alone, starting from all-null fields.
     */
    public Detail() {
    }

    /**
     * Sets only id, name and picture; the remaining fields stay null until their setters are
     * called.
     */
    public Detail(String vodId, String vodName, String vodPic) {
        this.vodId = vodId;
        this.vodName = vodName;
        this.vodPic = vodPic;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public void setVodName(String vodName) {
        this.vodName = vodName;
    }

    public void setVodPic(String vodPic) {
        this.vodPic = vodPic;
    }

    public void setVodRemarks(String vodRemarks) {
        this.vodRemarks = vodRemarks;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setVodYear(String vodYear) {
        this.vodYear = vodYear;
    }

    public void setVodArea(String vodArea) {
        this.vodArea = vodArea;
    }

    public void setVodContent(String vodContent) {
        this.vodContent = vodContent;
    }

    public void setVodPlayFrom(String vodPlayFrom) {
        this.vodPlayFrom = vodPlayFrom;
    }

    public void setVodPlayUrl(String vodPlayUrl) {
        this.vodPlayUrl = vodPlayUrl;
    }

    /**
     * The only field with a getter, so it is the one value that can be read back from a Detail.
     */
    public String getVodPlayUrl() {
        return vodPlayUrl;
    }
}
