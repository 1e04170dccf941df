/*
 * Renders a list of MedicalPayment entries in a RecyclerView, one row per payment, showing its
 * date and paid amount. The list is kept by reference, so the count and the rows follow that same
 * list. Changes to it still need an adapter notify call before they are shown.
 */
package com.gallarex.drzarei.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.models.MedicalPayment;

import java.util.List;

public class PaidAdapter extends RecyclerView.Adapter<PaidAdapter.MyViewHolder> {

    private List<MedicalPayment> medicalPayments;

    public PaidAdapter(List<MedicalPayment> medicalPayments) {
        this.medicalPayments = medicalPayments;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cell_content_paid, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Valid positions run from 0 up to getItemCount()-1, which is the list size.
        MedicalPayment medicalPayment = medicalPayments.get(position);
        holder.date.setText(medicalPayment.getDate());
        // String.valueOf makes setText receive text, so a number is never taken as a string
        // resource id.
        holder.pay.setText(String.valueOf(medicalPayment.getPaid()));
    }

    @Override
    public int getItemCount() {
        return medicalPayments.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView date, pay;

        public MyViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.item_cell_content_paid_tv_date);
            pay  = (TextView) view.findViewById(R.id.item_cell_content_paid_tv_price);
        }
    }
}
