/*
 * Carries one subscription record: an anime id, a subscriber id, a timestamp string and a user id.
 * Every field is marked Expose, so a Gson built to include only exposed fields still reads and
 * writes all four.
 */
package com.norrovex.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SubscriberModel {

  @Expose
  @SerializedName("anime_id")
  private int animeId;

  @Expose
  @SerializedName("subscriber_id")
  private int subscriberId;

  @Expose
  @SerializedName("subscriber_timestamp")
  private String timestamp;

  /**
   * Its key is the camelCase userId, unlike the snake_case keys of the other three fields.
   */
  @Expose
  @SerializedName("userId")
  private int userId;

  public final int getAnimeId() {
    return this.animeId;
  }

  public final int getSubscriberId() {
    return this.subscriberId;
  }

  public final String getTimestamp() {
    return this.timestamp;
  }

  public final int getUserId() {
    return this.userId;
  }

  public final void setAnimeId(int animeId) {
    this.animeId = animeId;
  }

  public final void setSubscriberId(int subscriberId) {
    this.subscriberId = subscriberId;
  }

  public final void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public final void setUserId(int userId) {
    this.userId = userId;
  }
}
