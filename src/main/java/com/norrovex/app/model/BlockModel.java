package com.norrovex.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Model representing block information for a user.
 *
 * @property coverImage URL of the user's cover image.
 * @property image URL of the user's profile image.
 * @property name Display name of the user.
 * @property potentialUserId ID of the potential user to be blocked.
 * @property userBlockId Unique identifier for this block entry.
 * @property userBlockedTimestamp Timestamp when the user was blocked.
 * @property userStatus Status flag of the blocked user.
 * @property userTimestamp Timestamp of the user.
 * @property userType Type or role of the user.
 */

public final class BlockModel {
    /**
     * The block-type constants are private, so this static Companion is the only way to read them
     * from outside.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * The three block types are the distinct values 1, 2 and 3. Callers compare against these
     * through the Companion getters.
     */
    private static final int BLOCK_TYPE_SELF = 1; // Constant for self block type
    private static final int BLOCK_TYPE_APP = 2; // Constant for app block type
    private static final int BLOCK_TYPE_APP_AND_DEVICE = 3; // Constant for device block type
    @Expose
    @SerializedName("cover_image")
    private String coverImage;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("potential_user_id")
    private int potentialUserId;
    @Expose
    @SerializedName("user_block_id")
    private int userBlockId;
    /**
     * This field is filled from "user_block_timestamp", while the Java name says
     * userBlockedTimestamp.
     */
    @Expose
    @SerializedName("user_block_timestamp")
    private String userBlockedTimestamp;
    @Expose
    @SerializedName("user_status")
    private int userStatus;
    @Expose
    @SerializedName("user_timestamp")
    private String userTimestamp;
    @Expose
    @SerializedName("user_type")
    private int userType;

    /**
     * No constructor initializes the string fields, so this and the other string getters may
     * return null.
     */
    public final String getCoverImage() {
        return this.coverImage; // Returns cover image URL
    }

    public final String getImage() {
        return this.image; // Returns profile image URL
    }

    public final String getName() {
        return this.name; // Returns user name
    }

    public final int getPotentialUserId() {
        return this.potentialUserId; // Returns potential user ID
    }

    public final int getUserBlockId() {
        return this.userBlockId; // Returns block entry ID
    }

    public final String getUserBlockedTimestamp() {
        return this.userBlockedTimestamp; // Returns block timestamp
    }

    public final int getUserStatus() {
        return this.userStatus; // Returns user status flag
    }

    public final String getUserTimestamp() {
        return this.userTimestamp; // Returns user timestamp
    }

    public final int getUserType() {
        return this.userType; // Returns user type
    }

    public final void setCoverImage(String coverImage) {
        this.coverImage = coverImage; // Sets cover image URL
    }

    public final void setImage(String image) {
        this.image = image; // Sets profile image URL
    }

    public final void setName(String name) {
        this.name = name; // Sets user name
    }

    public final void setPotentialUserId(int potentialUserId) {
        this.potentialUserId = potentialUserId; // Sets potential user ID
    }

    public final void setUserBlockId(int userBlockId) {
        this.userBlockId = userBlockId; // Sets block entry ID
    }

    public final void setUserBlockedTimestamp(String userBlockedTimestamp) {
        this.userBlockedTimestamp = userBlockedTimestamp; // Sets block timestamp
    }

    public final void setUserStatus(int userStatus) {
        this.userStatus = userStatus; // Sets user status flag
    }

    public final void setUserTimestamp(String userTimestamp) {
        this.userTimestamp = userTimestamp; // Sets user timestamp
    }

    public final void setUserType(int userType) {
        this.userType = userType; // Sets user type
    }


    public static final class Companion {
        private Companion() {}

        /**
         * The argument is ignored; the constructor only delegates to the private one. Passing
         * null, as the static field does, is accepted.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getBLOCK_TYPE_SELF() {
            return BlockModel.BLOCK_TYPE_SELF; // Returns block type self
        }

        public final int getBLOCK_TYPE_APP() {
            return BlockModel.BLOCK_TYPE_APP; // Returns block type app
        }

        public final int getBLOCK_TYPE_APP_AND_DEVICE() {
            return BlockModel.BLOCK_TYPE_APP_AND_DEVICE; // Returns block type app and device
        }
    }
}
