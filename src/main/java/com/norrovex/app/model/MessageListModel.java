/*
 * Plain mutable holder of a message, a name, an image and a long timestamp, with no JSON keys; a
 * fresh instance has null strings and a timestamp of 0.
 */
package com.norrovex.app.model;

public final class MessageListModel {

    private String message;
    private String name;
    private String image;
    /**
     * Stored as a long number, unlike the string timestamps in the other models.
     */
    private long timestamp;

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getImage() {
        return image;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
