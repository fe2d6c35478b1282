/*
 * Describes one media item read from the JSON keys n, page, w and h, and builds its MP4 and GIF
 * addresses from the path.
 */
package bo.pic.android.keyboard.model;

import bo.pic.android.keyboard.utils.Config;

import com.google.gson.annotations.SerializedName;

public class Image {

  @SerializedName("n")
  private String path;

  @SerializedName("page")
  private String page;

  /**
   * Width and height stay 0 when the JSON omits w or h.
   */
  @SerializedName("w")
  private int width;

  @SerializedName("h")
  private int height;

  public Image() {
    // Required empty constructor
  }

  public Image(String path, String page, int width, int height) {
    this.path = path;
    this.page = page;
    this.width = width;
    this.height = height;
  }

  // The path doubles as the image id
  public String getId() {
    return path;
  }

  public String getMp4Url() {
    return Config.endpoint("https://static.gifcdn.example/") + path;
  }

  public String getGifUrl() {
    // Every .mp4 in the path becomes .gif, so clip.mp4 yields clip.gif after the same endpoint
    // prefix.
    return Config.endpoint("https://static.gifcdn.example/") + path.replace(".mp4", ".gif");
  }

  public String getPath() {
    return path;
  }

  public String getPage() {
    return page;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
