/*
 * Describes a titled group of images with a cover, read from the JSON keys label, image and
 * values.
 */
package bo.pic.android.keyboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class Category {

  @SerializedName("label")
  private String title;

  @SerializedName("image")
  private Image cover;

  @SerializedName("values")
  private List<Image> images;

  /**
   * Gson-built instances leave images null when the JSON has no values key.
   */
  public Category() {
    // Required empty constructor
  }

  public Category(String title, Image cover) {
    // Defaults to an immutable empty list, so adding to it throws.
    this(title, cover, Collections.<Image>emptyList());
  }

  public Category(String title, Image cover, List<Image> images) {
    this.title = title;
    this.cover = cover;
    this.images = images;
  }

  public String getTitle() {
    return title;
  }

  public Image getCover() {
    return cover;
  }

  public List<Image> getImages() {
    return images;
  }

}
