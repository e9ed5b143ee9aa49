/*
 * Holds one entry of a file listing that Gson fills from JSON, with each field bound to its JSON
 * key through SerializedName. The title field has no JSON key binding and is filled only through
 * setTitle. Items sort by server file name through compareTo. getFormattedSize and toString build
 * display text from decoded labels and the field values.
 */
package com.github.ralmelia.spider.merge.pan;

import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.net.Codec;
import com.github.ralmelia.spider.merge.ui.CommonUtil;
import com.google.gson.annotations.SerializedName;

/**
 * 代表列表的一个项目
 */
public final class ListItem
    implements Comparable {
  /**
   * Gson fills these fields by the annotated keys, and a key missing from the JSON leaves its
   * field at 0 or null.
   */
  @SerializedName("tkbind_id")
  private int tkbindId;
  @SerializedName("server_mtime")
  private long serverMtime;

  @SerializedName("category")
  private int category;

  @SerializedName("is_scene")
  private int isScene;
  @SerializedName("fs_id")
  private long fsId;
  @SerializedName("from_type")
  private int fromType;
  @SerializedName("extent_int2")
  private int extentInt2;
  @SerializedName("server_atime")
  private long serverAtime;
  @SerializedName("server_ctime")
  private long serverCtime;
  @SerializedName("extent_int8")
  private long extentInt8;
  @SerializedName("wpfile")
  private int wpFile;
  @SerializedName("extent_tinyint7")
  private int extentTinyint7;
  @SerializedName("local_mtime")
  private long localMtime;
  /**
   * A size of 0 makes getFormattedSize return an empty string instead of a formatted size.
   */
  @SerializedName("size")
  private long size;

  /**
   * Only the value 1 marks a folder in isFolder, and 0 or any other value counts as a file.
   */
  @SerializedName("isdir")
  private int isDir;

  /**
   * This is the sort key used by compareTo, and getServerFilename returns it.
   */
  @SerializedName("server_filename")
  private String fileName;
  @SerializedName("share")
  private int share;
  @SerializedName("owner_type")
  private int ownerType;
  @SerializedName("pl")
  private int pl;
  @SerializedName("local_ctime")
  private long localCtime;
  @SerializedName("path")
  private String path;
  @SerializedName("real_category")
  private String realCategory;
  @SerializedName("owner_id")
  private long ownerId;
  @SerializedName("oper_id")
  private long operId;
  @SerializedName("unlist")
  private int unlist;

  /**
   * 这个不是服务器返回的字段
   */
  private String title;

  public final long getFsId() {
    return fsId;
  }

  public final int getIsDir() {
    return this.isDir;
  }

  public final String getPath() {
    return this.path;
  }

  /**
   * Returns null until setTitle stores a value, because Gson has no key bound to this field.
   */
  public final String getTitle() {
    return this.title;
  }

  public final String getServerFilename() {
    return this.fileName;
  }

  /**
   * Tests for exactly 1, so a server value such as 2 is not treated as a folder.
   */
  public final boolean isFolder() {
    return this.isDir == 1;
  }

  public final void setFsId(long fsId) {
    this.fsId = fsId;
  }

  public final void setPath(String path) {
    this.path = path;
  }

  /**
   * Stores a caller-chosen display title kept apart from fileName, which stays the sort key.
   */
  public final void setTitle(String title) {
    this.title = title;
  }

  /**
   * The raw Comparable cast throws ClassCastException for anything that is not a ListItem. A null
   * fileName on either side throws NullPointerException.
   */
  @Override
  public final int compareTo(Object obj) {
    ListItem other = (ListItem)obj;
    // String order compares UTF-16 code units, so "B" (66) sorts before "a" (97), and the order is
    // case-sensitive.
    return this.fileName.compareTo(other.fileName);
  }

  /**
   * Returns "" for size 0. Otherwise a decoded label plus CommonUtil.formatSize(size) goes through
   * Codec.finish, and that result is returned.
   */
  public final String getFormattedSize() {
    return this.size == 0?
        "":
        Codec.finish(new byte[]{}, new byte[]{},
            new StringBuilder().append(Decoder.decode(new byte[]{}, new byte[]{}))
                .append(CommonUtil.formatSize(this.size)));
  }

  @Override
  public final String toString() {
    // Each field follows its decoded label. fileName, path and realCategory are followed by a
    // single quote, and a closing brace ends the text. Null strings print as "null" through string
    // concatenation.
    return Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.tkbindId) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.serverMtime) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.category) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.isScene) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.fsId) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.fromType) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.extentInt2) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.serverAtime) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.serverCtime) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.extentInt8) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.wpFile) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.extentTinyint7) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.localMtime) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.size) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.isDir) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.fileName) +
        "'" +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.share) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.ownerType) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.pl) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.localCtime) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.path) +
        "'" +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.realCategory) +
        "'" +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.ownerId) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.operId) +
        Decoder.decode(new byte[]{}, new byte[]{}) +
        (this.unlist) +
        "}";
  }
}
