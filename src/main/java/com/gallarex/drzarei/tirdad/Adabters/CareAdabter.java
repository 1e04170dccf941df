/*
 * Binds a list of care items into a RecyclerView, showing each item's title and loading its photo
 * with Picasso. Tapping a row copies that item's position, title, description and photo URL into
 * static fields shared by every instance, then starts Care_activity_item_show with a custom
 * transition. Each tap overwrites those four values, so they describe the row tapped last.
 */
package com.gallarex.drzarei.tirdad.Adabters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.tirdad.Care_activity_item_show;
import com.gallarex.drzarei.tirdad.Care_model.care_item_model;
import com.gallarex.drzarei.tools.IranSansTextView;
import com.gallarex.drzarei.tools.RippleView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CareAdabter extends RecyclerView.Adapter<CareAdabter.ViewHolder>
{
    public static int pos;
    public static String image_url;
    public static int id_doclevel2;
    private List<care_item_model> data=null;
    private Context context;
    private LayoutInflater layoutInflater;
    private TextView txtsubsat;
    public static String title , des;
    FragmentTransaction ft1;

    /**
     * The context must be an Activity for finish() to work, and data must be non-null because
     * getItemCount and binding read it directly.
     */
    public CareAdabter(Context context, List<care_item_model> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public CareAdabter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // the RecyclerView to attach the row itself.
        View view = layoutInflater.inflate(R.layout.care_items, parent, false);
        CareAdabter.ViewHolder viewHolder = new CareAdabter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CareAdabter.ViewHolder holder, final int position) {


        holder.care.setText(data.get(position).getTitle());
        Picasso.with(context).load(data.get(position).getPhoto()).into(holder.image);
        holder.rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The listener captures the position given at bind time, so these lookups use the
                // row index as it was when the holder was last bound.
                pos = position;
                title = data.get(position).getTitle();
                des = data.get(position).getDescription();
                image_url = data.get(position).getPhoto();

                Intent i = new Intent(context, Care_activity_item_show.class);
                // The first animation resource is applied to the activity being opened and the
                // second to this one.
                Bundle animationBundle =
                        ActivityOptions.makeCustomAnimation(context, R.anim.transitionoff,
                                R.anim.transitionon).toBundle();
                context.startActivity(i, animationBundle);


            }
        });


    }
    /**
     * Casts the constructor's context, so it throws ClassCastException if that context is not an
     * Activity.
     */
    public void finish()
    {
        ((Activity) context).finish();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        IranSansTextView care;
ImageView image;
        RippleView rippleView;


        public ViewHolder(View itemView) {
            super(itemView);

            care = (IranSansTextView) itemView.findViewById(R.id.txt_care);


            rippleView = (RippleView) itemView.findViewById(R.id.matcare);
            image = (ImageView) itemView.findViewById(R.id.icon);


        }

    }

}
