/*
 * Parcelable bundle of share settings: title, text, image URL, type, subject, link, a tag list and
 * string extras. The chaining setters and putExtra return this so they can be chained.
 * writeToParcel and the private Parcel constructor must use the same field order, and CREATOR
 * rebuilds instances through that constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareData implements Parcelable {
  private final ArrayList<String> tags;
  private String title;
  private final HashMap<String, String> extras;
  private String text = "";
  private String imageUrl = "";
  private int type = 0;
  private String subject = "";
  private String link = "";

  /**
   * The title defaults to "Share"; the other strings start empty and type starts at 0. Only the
   * Parcel constructor changes text, imageUrl and type.
   */
  @SuppressWarnings("CollectionDeclaredAsConcreteClass") public ShareData() {
    title = "Share";
    tags = new ArrayList<>();
    extras = new HashMap<>();
  }

  public ShareData putExtra(String key, String value) {
    extras.put(key, value);
    return this;
  }

  public String getText() {
    return text;
  }

  public String getLink() {
    return link;
  }

  public String getSubject() {
    return subject;
  }

  /**
   * Returns the live map, so a caller's changes alter this object and what is later parceled.
   */
  public HashMap<String, String> getExtras() {
    return extras;
  }

  public String getTitle() {
    return title;
  }

  public int getType() {
    return type;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  /**
   * Returns the live list, not a copy.
   */
  public ArrayList<String> getTags() {
    return tags;
  }

  public ShareData setLink(String link) {
    this.link = link;
    return this;
  }

  public ShareData setSubject(String subject) {
    this.subject = subject;
    return this;
  }

  public ShareData setTitle(String title) {
    this.title = title;
    return this;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeString(text);
    dest.writeString(imageUrl);
    dest.writeString(subject);
    dest.writeString(link);
    dest.writeInt(type);
    // Tags are written as a single Serializable, and extras as a count followed by key and value
    // pairs.
    dest.writeSerializable(tags);
    dest.writeInt(extras.size());
    for (Map.Entry<String, String> stringStringEntry : extras.entrySet()) {
      dest.writeString(stringStringEntry.getKey());
      dest.writeString(stringStringEntry.getValue());
    }
  }

  private ShareData(Parcel in) {
    // this() first creates the empty collections and defaults; then each field is read in exactly
    // the order writeToParcel wrote it, and reordering either side would scramble values.
    this();
    title = in.readString();
    text = in.readString();
    imageUrl = in.readString();
    subject = in.readString();
    link = in.readString();
    type = in.readInt();
    @SuppressWarnings("unchecked") ArrayList<String> serializable = (ArrayList<String>) in.readSerializable();
    tags.addAll(serializable);
    int extraSize = in.readInt();
    for (int i = 0; i < extraSize; i++) {
      // Java evaluates arguments left to right, so the key is read before the value, matching the
      // write order.
      extras.put(in.readString(), in.readString());
    }
  }

  public static final Creator CREATOR = new Creator() {
    @Override public ShareData createFromParcel(Parcel in) {
      return new ShareData(in);
    }

    @Override public ShareData[] newArray(int size) {
      return new ShareData[size];
    }
  };
}
