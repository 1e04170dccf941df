package com.gallarex.drzarei.tirdad.Knowing_model;

import java.util.List;

/**
 * One knowing category with its items, named as the knowings reply names them.
 */
public class category_item_model {

    public String title;

    public String photo;

    public List<knowings_item_model> knowings;

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Returns the list itself, not a copy; null if it was never set.
     */
    public List<knowings_item_model> getKnowings() {
        return knowings;
    }
}
