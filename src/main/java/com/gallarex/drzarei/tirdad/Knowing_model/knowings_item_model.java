/*
 * Holds one knowledge entry's title, description, category id, two photo references and created
 * and updated stamps, all as strings. Each getter returns its public field unchanged.
 */
package com.gallarex.drzarei.tirdad.Knowing_model;

public class knowings_item_model {

    public String id;

    public String title;

    public String description;

    public String knowingCat_id;

    public String photo1;

    public String photo2;

    /**
     * Timestamps stay raw strings; nothing here parses them or applies a time zone.
     */
    public String created_at;

    public String updated_at;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getKnowingCat_id() {
        return knowingCat_id;
    }

    public String getPhoto1() {
        return photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
