/*
 * Generic DataResponse that also reads totalLeft into membersLeft, which is 0 when the key is
 * absent.
 */
package com.norrovex.app.response;

import com.google.gson.annotations.SerializedName;

public final class UsersListResponse<T> extends DataResponse<T> {
    @SerializedName("totalLeft")
    private int membersLeft;

    public final int getMembersLeft() {
        return this.membersLeft;
    }
}
