/*
 * Holds the status fields that the server's JSON replies share. Gson fills success, error_code and
 * msg into these fields, and most response classes in this package extend it to add their own
 * payload.
 */
package com.norrovex.app.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("success")
    private boolean success;

    /**
     * Read from the error_code key, and left at Java's default of 0 when the reply has no such
     * key.
     */
    @SerializedName("error_code")
    private int error;

    @SerializedName("msg")
    private String msg;


    public final int getError() {
        return this.error;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final boolean getSuccess() {
        return this.success;
    }

    public final void setError(int error) {
        this.error = error;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }
}
