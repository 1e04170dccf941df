/*
 * Shows parallel lists of labels and icon resource ids as rows of a RecyclerView. Tapping a row
 * shows a short toast with that row's label, then dismisses the Snackbar given to the constructor.
 * The item count comes from the icon list, so the label list must have at least as many entries,
 * or binding a row past its end throws.
 */
package com.gallarex.drzarei.adapters;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarex.drzarei.R;

import java.util.List;

public class SocialNetworksAdapter extends RecyclerView.Adapter<SocialNetworksAdapter.MyViewHolder>
{
    private Activity activity;
    private List<String> txt;
    private List<Integer> ic;
    private Snackbar snackbar;

    public SocialNetworksAdapter(Activity activity, List<String> txt, List<Integer> ic, Snackbar snackbar){
        this.activity = activity;
        this.txt      = txt;
        this.ic       = ic;
        this.snackbar = snackbar;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.item_recycle_social, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txt.setText(txt.get(position));
        holder.img.setImageResource(ic.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity, txt.get(position), Toast.LENGTH_SHORT).show();
                snackbar.dismiss();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. A holder is therefore never
        // reused for a different position; a list of 5 items gets 5 separate types.
        return position;
    }

    @Override
    public int getItemCount() {
        // The count uses the icon list only, so the labels list is indexed up to the same size.
        return ic.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt;
        ImageView img;

        public MyViewHolder(View view) {
            super(view);
            txt = (TextView) view.findViewById(R.id.item_recycle_social_tv);
            img= (ImageView) view.findViewById(R.id.item_recycle_social_img);
        }
    }
}
