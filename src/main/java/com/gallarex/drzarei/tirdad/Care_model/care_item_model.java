package com.gallarex.drzarei.tirdad.Care_model;

/**
 * Plain holder for one care item. The field names are the JSON names of the care reply.
 */
public class care_item_model {

    /**
     * The field names follow the JSON names of the care reply. Renaming one breaks the match.
     */
    public String title;

    public String description;

    public String photo;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoto() {
        return photo;
    }
}
