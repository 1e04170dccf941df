package com.gallarex.drzarei.gridmenu;

import com.gallarex.drzarei.R;

/**
 * One tile of the grid menu: its title and icon, the colour of its title and whether it is
 * waiting (shown blinking).
 */
public class GridMenu {

    private String title;
    /**
     * Package-private so GridMenuFragment can read and draw it.
     */
    int icon;
    /**
     * A colour resource id, not a colour value; the fragment resolves it with
     * ContextCompat.getColor.
     */
    int textColor = R.color.activity_main_grid_view_color;
    boolean waiting;

    public GridMenu(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    void setView(String title, int icon, int textColor, boolean waiting) {
        this.title = title;
        this.icon = icon;
        this.textColor = textColor;
        this.waiting = waiting;
    }
}
