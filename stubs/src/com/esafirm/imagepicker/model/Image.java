// Stand-in for the imagepicker library, which no registry serves: only what the app calls.
package com.esafirm.imagepicker.model;

/**
 * A picked picture, by its file path.
 */
public class Image {

    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
