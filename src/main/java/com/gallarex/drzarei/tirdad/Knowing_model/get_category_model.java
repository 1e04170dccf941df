/*
 * Holds a list of category items and a status string; both are null until assigned.
 */
package com.gallarex.drzarei.tirdad.Knowing_model;

import java.util.List;

public class get_category_model {

    public List<category_item_model> category;

    public List<category_item_model> getCategory() {
        return category;
    }

    public String status;

    public String getStatus() {
        return status;
    }
}
