/*
 * Shows knowing categories in a RecyclerView, each with its title and a photo loaded into a
 * circular image by Picasso. Tapping a row records the row's position and title in static fields
 * shared across instances. It then opens Khowing_level2 with a custom enter and exit animation.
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
import com.gallarex.drzarei.tirdad.Khowing_level2;
import com.gallarex.drzarei.tirdad.Knowing_model.category_item_model;
import com.gallarex.drzarei.tools.CircleImageView;
import com.gallarex.drzarei.tools.IranSansTextView;
import com.gallarex.drzarei.tools.RippleView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class KnowingAdabter extends RecyclerView.Adapter<KnowingAdabter.ViewHolder>
{
    public static int pos;
    public static int id_doclevel2;
    private List<category_item_model> data=null;
    private Context context;
    private LayoutInflater layoutInflater;
    private TextView txtsubsat;
    public static String title;
    FragmentTransaction ft1;

    public KnowingAdabter(Context context, List<category_item_model> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public KnowingAdabter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // Uses the knowing_items layout, which KnowingAdabter_level2 inflates as well, so both
        // adapters' holders look up the same view ids.
        View view = layoutInflater.inflate(R.layout.knowing_items, parent, false);
        KnowingAdabter.ViewHolder viewHolder = new KnowingAdabter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(KnowingAdabter.ViewHolder holder, final int position) {


        //set picture of category

       holder.subject.setText(data.get(position).getTitle());
       // Picasso fetches the image asynchronously, and a new load into a recycled holder's view
       // replaces the earlier request for that view.
       Picasso.with(context).load(data.get(position).getPhoto()).into(holder.image);
        holder.rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                    // pos is the row index captured when this holder was bound, not a value read
                    // back from the adapter at tap time.
                    pos = position;
                    title = data.get(position).getTitle();

                    Intent i = new Intent(context, Khowing_level2.class);
                    Bundle animationBundle =
                            ActivityOptions.makeCustomAnimation(context, R.anim.transitionoff,
                                    R.anim.transitionon).toBundle();
                    // Starts the activity from the stored context; the options bundle carries the
                    // custom animation pair instead of the default transition.
                    context.startActivity(i, animationBundle);


            }
        });


    }
    /**
     * Only works when the constructor received an Activity; any other Context makes this cast
     * throw.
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

        IranSansTextView subject;
        CircleImageView image;
        RippleView rippleView;


        public ViewHolder(View itemView) {
            super(itemView);

           // View ids must match knowing_items; a missing id leaves the field null, and binding
           // then throws NullPointerException.
           subject = (IranSansTextView) itemView.findViewById(R.id.txt_cat);
           image = (CircleImageView) itemView.findViewById(R.id.icon);

            rippleView = (RippleView) itemView.findViewById(R.id.mat);


        }

    }

}
