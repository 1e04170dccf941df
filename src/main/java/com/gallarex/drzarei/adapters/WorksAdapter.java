/*
 * Binds a list of Work items to RecyclerView rows. Each row is inflated from item_recycle_work,
 * and its holder keeps the title, description and image views, so binding only sets text and asks
 * Picasso for the photo.
 */
package com.gallarex.drzarei.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.models.Work;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists the done surgeries of one category: picture, title and description.
 */
public class WorksAdapter extends RecyclerView.Adapter<WorksAdapter.MyViewHolder> {

    /**
     * The caller's list is kept itself, not copied, so changes made to it elsewhere show only
     * after the adapter is notified.
     */
    private List<Work> works;

    public WorksAdapter(List<Work> works) {
        this.works = works;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycle_work, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Work work = works.get(position);
        holder.title.setText(work.getTitle());
        holder.description.setText(work.getDescription());
        // Picasso is given the target view, so when a holder is recycled its newer request
        // replaces the older one for that image.
        Picasso.with(holder.itemView.getContext()).load(work.getPhotoURL()).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return works.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, description;
        public ImageView img;

        /**
         * The views are looked up once per holder, not on every bind.
         */
        public MyViewHolder(View view) {
            super(view);
            title       = (TextView) view.findViewById(R.id.item_recycle_work_tv_title);
            description = (TextView) view.findViewById(R.id.item_recycle_work_tv_description);
            img         = (ImageView) view.findViewById(R.id.item_recycle_work_img);
        }
    }
}
