/*
 * Holds a list of FAQ items and a status string; the getter returns the list itself, not a copy.
 */
package com.gallarex.drzarei.tirdad.FAQ_model;

import java.util.List;

public class get_faq_model {

    public List<faq_item_model> FAQ;

    public List<faq_item_model> getFAQ() {
        return FAQ;
    }

    public String status;

    public String getStatus() {
        return status;
    }
}
