/*
 * Holds a list of care items and a status string; the getter returns the list itself, not a copy.
 */
package com.gallarex.drzarei.tirdad.Care_model;

import java.util.List;

public class get_care_model {

    public List<care_item_model> care;

    public List<care_item_model> getCare() {
        return care;
    }

    public String status;

    public String getStatus() {
        return status;
    }
}
