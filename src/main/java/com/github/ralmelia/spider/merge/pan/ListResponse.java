/*
 * Models the top-level JSON reply of a listing request: an error number, the list of ListItem
 * entries, a share id and a uk value. fromJson is the entry point, and Joiner does the parsing.
 */
package com.github.ralmelia.spider.merge.pan;

import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.net.Joiner;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 文件列表返回
 */
public final class ListResponse {
  @SerializedName("errno")
  private int errorNumber;
  @SerializedName("list")
  private List<ListItem> list;
  @SerializedName("share_id")
  private String shareId;
  @SerializedName("uk")
  private String userKey;

  /**
   * Parsing is delegated entirely to Joiner.fromJson with this class as the target type.
   */
  public static ListResponse fromJson(String json) {
    return Joiner.fromJson(json, ListResponse.class);
  }

  public final int getErrorNumber() {
    return this.errorNumber;
  }

  /**
   * Returns the field itself, so changes made by the caller show up in this response. The result
   * is null when the JSON has no "list" key.
   */
  public final List<ListItem> getList() {
    return this.list;
  }

  public final String getShareId() {
    return this.shareId;
  }

  public final String getUserKey() {
    return this.userKey;
  }

  @Override
  public final String toString() {
    // The list prints through List.toString, which calls ListItem.toString on each element.
    return (Decoder.decode(new byte[]{}, new byte[]{})) +
        (this.list) +
        (Decoder.decode(new byte[]{}, new byte[]{})) +
        (this.userKey) +
        "'" +
        (Decoder.decode(new byte[]{}, new byte[]{})) +
        (this.shareId) +
        "'" +
        (Decoder.decode(new byte[]{}, new byte[]{})) +

        (this.errorNumber) +
        "}";
  }
}
