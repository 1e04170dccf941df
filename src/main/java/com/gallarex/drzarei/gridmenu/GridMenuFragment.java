/*
 * Shows a background picture with a GridView of GridMenu tiles over it. The background drawable id
 * travels in the arguments set by newInstance, so it survives recreation by the framework.
 * setupMenu replaces the list and setView edits one tile; both call refresh, which notifies the
 * adapter only once onCreateView has made it, so earlier changes appear when the grid is first
 * drawn. Each tile shows its title in the Yekan typeface with its colour and icon, blinks while
 * waiting, and reports clicks to the listener if one is set.
 */
package com.gallarex.drzarei.gridmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screens' menu: a background picture under a grid of tiles. The menu data may be set
 * and changed before the fragment has a view; the grid shows it once the view exists.
 */
public class GridMenuFragment extends Fragment {

    /**
     * Receives the clicked tile and its index in the menu list.
     */
    public interface OnClickMenuListener {
        void onClickMenu(GridMenu gridMenu, int position);
    }

    private static final String KEY_BACKGROUND = "background";

    /**
     * Starts empty so the adapter can count before setupMenu; setupMenu keeps the caller's list
     * itself, so the caller's later edits also show after a refresh.
     */
    private List<GridMenu> menus = new ArrayList<>();
    private OnClickMenuListener onClickMenuListener;
    /**
     * Null until onCreateView runs, which is why refresh checks it.
     */
    private BaseAdapter adapter;

    public static GridMenuFragment newInstance(int backgroundDrawable) {
        GridMenuFragment fragment = new GridMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BACKGROUND, backgroundDrawable);
        // Arguments are saved and restored with the fragment by the framework, unlike plain
        // fields.
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setupMenu(List<GridMenu> menus) {
        this.menus = menus;
        refresh();
    }

    public void setOnClickMenuListener(OnClickMenuListener onClickMenuListener) {
        this.onClickMenuListener = onClickMenuListener;
    }

    /**
     * The tile now titled currentTitle takes the new title, icon and title colour; waiting makes
     * it blink.
     */
    public void setView(String currentTitle, String newTitle, int icon, int textColor, boolean waiting) {
        // Only the first tile with that exact title changes; if none matches, nothing changes but
        // the grid is still refreshed. A tile whose title is null throws here. After a rename, the
        // tile is found by its new title.
        for (GridMenu menu : menus) {
            if (menu.getTitle().equals(currentTitle)) {
                menu.setView(newTitle, icon, textColor, waiting);
                break;
            }
        }
        refresh();
    }

    private void refresh() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_menu, container, false);
        ((ImageView) view.findViewById(R.id.fragment_grid_menu_img_background))
                .setImageResource(getArguments().getInt(KEY_BACKGROUND));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return menus.size();
            }

            @Override
            public Object getItem(int position) {
                return menus.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A recycled tile keeps its old text, colour, animation and listener, so each of
                // them is set again on every call.
                View tile = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_menu, parent, false);
                final GridMenu menu = menus.get(position);
                TextView title = (TextView) tile.findViewById(R.id.item_grid_menu_tv_title);
                title.setText(menu.getTitle());
                title.setTypeface(UIHelper.getYekanTypeface(parent.getContext()));
                // textColor holds a colour resource id, resolved here to a colour value.
                title.setTextColor(ContextCompat.getColor(parent.getContext(), menu.textColor));
                ((ImageView) tile.findViewById(R.id.item_grid_menu_img_icon)).setImageResource(menu.icon);
                if (menu.waiting) {
                    // Fades between full and 30% opacity, 600 ms each way, reversing forever until
                    // clearAnimation stops it.
                    Animation blink = new AlphaAnimation(1f, 0.3f);
                    blink.setDuration(600);
                    blink.setRepeatMode(Animation.REVERSE);
                    blink.setRepeatCount(Animation.INFINITE);
                    tile.startAnimation(blink);
                } else {
                    // Needed because a recycled tile may still be blinking from a waiting item
                    // shown in it before.
                    tile.clearAnimation();
                }
                tile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so one set after the grid is
                        // drawn still applies.
                        if (onClickMenuListener != null)
                            onClickMenuListener.onClickMenu(menu, position);
                    }
                });
                return tile;
            }
        };
        ((GridView) view.findViewById(R.id.fragment_grid_menu_grid)).setAdapter(adapter);
        return view;
    }
}
