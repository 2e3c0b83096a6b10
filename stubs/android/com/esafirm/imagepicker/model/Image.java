// Stand-in for esafirm android-image-picker's com.esafirm.imagepicker.model.Image (not on Maven Central).
package com.esafirm.imagepicker.model;

/** A picked image: its file name and a readable file path. */
public class Image {
    private final long id;
    private final String name;
    private final String path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
