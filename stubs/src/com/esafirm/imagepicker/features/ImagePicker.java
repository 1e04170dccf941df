// Stand-in for the imagepicker library, which no registry serves: only what the app calls. It
// hands the choice to the system's picture chooser and reads back the file it picked.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.esafirm.imagepicker.model.Image;

import java.util.Collections;
import java.util.List;

public class ImagePicker {

    private final Activity activity;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /**
     * These options are ignored here, unlike the library's own picker, which honours them.
     */
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker folderTitle(String folderTitle) {
        return this;
    }

    public ImagePicker imageTitle(String imageTitle) {
        return this;
    }

    public ImagePicker multi() {
        return this;
    }

    public ImagePicker theme(int theme) {
        return this;
    }

    public ImagePicker limit(int limit) {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker imageDirectory(String imageDirectory) {
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    /**
     * The picked file, or null when nothing (or no file) was picked.
     */
    public static List<Image> getImages(Intent data) {
        if (data == null || data.getData() == null || !"file".equals(data.getData().getScheme()))
            return null;
        Uri uri = data.getData();
        return Collections.singletonList(new Image(uri.getPath()));
    }
}
