/*
 * Shows MedicalDocument records as FoldingCell rows in an ArrayAdapter. The title side of a row
 * shows a 1-based number, the date and the total paid; the content side shows the date,
 * description, cost, remaining amount and paid amount. Fold state lives in unfoldedIndexes, keyed
 * by position: callers update it through registerToggle, registerFold and registerUnfold, and
 * getView replays it onto recycled cells. Tapping a row's payments area shows a warning alert when
 * the document has no payments; otherwise it opens a dialog that lists the payments through
 * PaidAdapter.
 */
package com.gallarex.drzarei.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.models.MedicalDocument;
import com.gallarex.drzarei.models.MedicalPayment;
import com.gallarex.drzarei.tools.UIHelper;
import com.ramotion.foldingcell.FoldingCell;

import java.util.HashSet;
import java.util.List;

public class MedicalAdapter extends ArrayAdapter<MedicalDocument> {
    private Activity activity;
    private Boolean paidIsOpen = false;
    /**
     * This set is keyed by list position, not by document. If items are inserted, removed or
     * reordered, the unfolded state stays with the old positions.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    private View.OnClickListener defaultRequestBtnClickListener;

    public MedicalAdapter(Activity activity, Context context, List<MedicalDocument> objects) {
        super(context, 0, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MedicalDocument item = getItem(position);

        ViewHolder viewHolder;
        // The cast assumes every recycled view came from this adapter's cell layout.
        FoldingCell cell = (FoldingCell) convertView;
        // A fresh cell looks up its views once and keeps them in the tag. It gets no fold or
        // unfold call, so it starts in the layout's default state.
        if (cell == null) {
            viewHolder = new ViewHolder();
            LayoutInflater vi = LayoutInflater.from(getContext());
            cell = (FoldingCell) vi.inflate(R.layout.cell, parent, false);

            viewHolder.tv_title_num         = (TextView) cell.findViewById(R.id.cell_title_layout_medicialnum);
            viewHolder.tv_title_date        = (TextView) cell.findViewById(R.id.cell_title_layout_date);
            viewHolder.tv_title_total_price = (TextView) cell.findViewById(R.id.cell_title_layout_total);

            viewHolder.tv_content_date      = (TextView) cell.findViewById(R.id.cell_content_layout_tv_date);
            viewHolder.tv_content_desc      = (TextView) cell.findViewById(R.id.cell_content_layout_tv_desc_medicial);
            viewHolder.tv_content_total     = (TextView) cell.findViewById(R.id.item_cell_content_tv_total);
            viewHolder.tv_content_reminder  = (TextView) cell.findViewById(R.id.item_cell_content_tv_reminder);
            viewHolder.tv_content_paid      = (TextView) cell.findViewById(R.id.item_cell_content_tv_paid);
            viewHolder.ll_paids             = (LinearLayout) cell.findViewById(R.id.cell_content_layout_ll_collapse);
            viewHolder.img_arrow            = (ImageView) cell.findViewById(R.id.cell_content_layout_img_arrow);

            cell.setTag(viewHolder);
        } else {
            // A recycled cell may still carry another row's fold state, so it is reset from
            // unfoldedIndexes before being rebound.
            if(unfoldedIndexes.contains(position))
                cell.unfold(true);
            else
                cell.fold(true);

            viewHolder = (ViewHolder) cell.getTag();
        }

        // bind data from selected element to view through view holder
        viewHolder.tv_title_num.setText(String.valueOf(position+1));
        // The row number above is position+1, so the first row reads 1. The title total below and
        // the content paid field both show getTotalPayment, while the content total shows getCost.
        viewHolder.tv_title_date.setText(item.getDate());
        viewHolder.tv_title_total_price.setText(String.valueOf(item.getTotalPayment()));

        viewHolder.tv_content_date.setText(item.getDate());
        viewHolder.tv_content_desc.setText(item.getDescription());
        viewHolder.tv_content_total.setText(String.valueOf(item.getCost()));
        viewHolder.tv_content_reminder.setText(String.valueOf(item.getRemainingPayment()));
        viewHolder.tv_content_paid.setText(String.valueOf(item.getTotalPayment()));

        // The listener is replaced on every bind, so a recycled cell opens the payments of the
        // item it now shows rather than those of an earlier item.
        viewHolder.ll_paids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no payments, a warning alert is shown instead of an empty dialog.
                if(item.getPayments().size() == 0) {
                    UIHelper.myAlertDialog(activity, "اخطار", "پرداختی نداشته\u200cاید!", "تایید", null);
                }else{
                    setDialog(activity, item.getPayments());
                }
            }
        });

        return cell;
    }

    // simple methods for register cell state changes
    public void registerToggle(int position) {
        // Flips the position's membership. For example, calling it twice on position 3 leaves the
        // set as it was.
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerFold(int position) {
        // HashSet has only remove(Object), so the autoboxed position is removed as a value and is
        // never treated as an index.
        unfoldedIndexes.remove(position);
    }

    public void registerUnfold(int position) {
        unfoldedIndexes.add(position);
    }

    public View.OnClickListener getDefaultRequestBtnClickListener() {
        return defaultRequestBtnClickListener;
    }

    public void setDefaultRequestBtnClickListener(View.OnClickListener defaultRequestBtnClickListener) {
        this.defaultRequestBtnClickListener = defaultRequestBtnClickListener;
    }

    // View lookup cache
    private static class ViewHolder {
        TextView    tv_title_num;
        TextView    tv_title_date;
        TextView    tv_title_total_price;

        TextView    tv_content_date;
        TextView    tv_content_desc;
        TextView    tv_content_total;
        TextView    tv_content_reminder;
        TextView    tv_content_paid;
        LinearLayout ll_paids;
        ImageView   img_arrow;
    }


    /**
     * Builds a cancelable dialog with no title, then attaches a vertical RecyclerView that shows
     * the given payments through PaidAdapter. That adapter keeps the same list reference.
     */
    private void setDialog(Activity activity, List<MedicalPayment> medicalPayments){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_paid_details);
        dialog.setCancelable(true);

        RecyclerView recyclerView       = (RecyclerView) dialog.findViewById(R.id.dialog_paid_details_recycleview);
        RecyclerView.Adapter mAdapter   = new PaidAdapter(medicalPayments);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        dialog.show();
    }
}
