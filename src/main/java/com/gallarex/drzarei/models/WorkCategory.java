package com.gallarex.drzarei.models;

/**
 * A category of done surgeries; each one becomes a tab.
 */
public class WorkCategory {

    /**
     * The id a category's works carry as their catId.
     */
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
