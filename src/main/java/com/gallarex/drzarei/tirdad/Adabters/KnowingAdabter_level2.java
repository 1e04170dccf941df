/*
 * Lists the items inside one knowing category, showing each item's title and its first photo in a
 * circular image. A tap stores only the row's position in the static pos field and starts
 * Knowing_Item_Activity with the same custom transition used by the category list. Unlike
 * KnowingAdabter, no title or other item data is written to statics here, so pos is the only value
 * published for the tapped item.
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
import android.widget.TextView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.tirdad.Knowing_Item_Activity;
import com.gallarex.drzarei.tirdad.Knowing_model.knowings_item_model;
import com.gallarex.drzarei.tools.CircleImageView;
import com.gallarex.drzarei.tools.IranSansTextView;
import com.gallarex.drzarei.tools.RippleView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class KnowingAdabter_level2 extends RecyclerView.Adapter<KnowingAdabter_level2.ViewHolder>
{
    /**
     * Static, so it is shared with every instance and with any code that reads
     * KnowingAdabter_level2.pos; each tap overwrites it.
     */
    public static int pos;
    public static int id_doclevel2;
    private List<knowings_item_model> data=null;
    private Context context;
    private LayoutInflater layoutInflater;
    private TextView txtsubsat;
    FragmentTransaction ft1;

    /**
     * data must be non-null, and the context must be an Activity if finish() is to be called.
     */
    public KnowingAdabter_level2(Context context, List<knowings_item_model> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public KnowingAdabter_level2.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = layoutInflater.inflate(R.layout.knowing_items, parent, false);
        KnowingAdabter_level2.ViewHolder viewHolder = new KnowingAdabter_level2.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(KnowingAdabter_level2.ViewHolder holder, final int position) {


       holder.subject.setText(data.get(position).getTitle());
       // Loads the getPhoto1 URL; the target is a CircleImageView from the same knowing_items
       // layout used for categories.
       Picasso.with(context).load(data.get(position).getPhoto1()).into(holder.image);


        holder.rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Captured at bind time through the final parameter, so it is the index the row
                // had when last bound.
                pos = position;

                Intent i = new Intent(context, Knowing_Item_Activity.class);
                Bundle animationBundle =
                        ActivityOptions.makeCustomAnimation(context, R.anim.transitionoff,
                                R.anim.transitionon).toBundle();
                context.startActivity(i, animationBundle);


            }

        });


    }
    public void finish()
    {
        ((Activity) context).finish();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        IranSansTextView subject;
        CircleImageView image;
        RippleView rippleView;


        public ViewHolder(View itemView) {
            super(itemView);

           subject = (IranSansTextView) itemView.findViewById(R.id.txt_cat);
           image = (CircleImageView) itemView.findViewById(R.id.icon);


            rippleView = (RippleView) itemView.findViewById(R.id.mat);


        }

    }

}
