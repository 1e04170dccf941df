/*
 * Holds one done surgery's title, description and photo address with the id of its category, all
 * settable and unchecked.
 */
package com.gallarex.drzarei.models;

/**
 * One done surgery, shown under the category whose id it carries.
 */
public class Work {

    /**
     * Ties the work to a WorkCategory id; works are grouped for each tab by this kind of id.
     */
    private int catId;
    private String title;
    private String description;
    private String photoURL;

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }
}
