/*
 * Lists FAQ questions in a RecyclerView. When a row is tapped, it stores that row's position,
 * question and answer in static fields and opens a Sheet_answer bottom sheet through the
 * FragmentManager supplied by FaqActivity. The statics are shared by all instances and hold the
 * most recently tapped row.
 */
package com.gallarex.drzarei.tirdad.Adabters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.tirdad.FAQ_model.faq_item_model;
import com.gallarex.drzarei.tirdad.FaqActivity;
import com.gallarex.drzarei.tirdad.Sheet_answer;
import com.gallarex.drzarei.tools.IranSansTextView;
import com.gallarex.drzarei.tools.RippleView;

import java.util.List;

public class FaqAdabter extends RecyclerView.Adapter<FaqAdabter.ViewHolder>
{
    public static int pos;
    public static int id_doclevel2;
    private List<faq_item_model> data=null;
    private Context context;
    private LayoutInflater layoutInflater;
    private TextView txtsubsat;
    FragmentTransaction ft1;
    //Displaytext
   public static String question, answer;

    FragmentManager fm;

    /**
     * Takes the activity itself, stored as a Context, so finish() can cast it back; fm must be
     * non-null because each tap shows a sheet through it.
     */
    public FaqAdabter(FaqActivity context, List<faq_item_model> data, FragmentManager fm) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        this.fm=fm;
    }

    @Override
    public FaqAdabter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = layoutInflater.inflate(R.layout.faq_items, parent, false);
        FaqAdabter.ViewHolder viewHolder = new FaqAdabter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FaqAdabter.ViewHolder holder, final int position) {


       holder.question.setText(data.get(position).getQuestion());
      holder.rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // The static values are set before show() is called, so they are in place before
                // the sheet appears.
                pos = position;
                answer = data.get(position).getAnswer();
                question = data.get(position).getQuestion();

                    Sheet_answer fragmentModalBottomSheet = new Sheet_answer();

                    // A new sheet instance is made on every tap; show() adds it to fm through a
                    // fragment transaction that is committed rather than run immediately.
                    fragmentModalBottomSheet.show(fm, "");

            }
        });


    }
    public void finish()
    {
        ((Activity) context).finish();
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the list given to the constructor was null.
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        IranSansTextView question;
        RippleView rippleView;


        public ViewHolder(View itemView) {
            super(itemView);

            question = (IranSansTextView) itemView.findViewById(R.id.txt_question);

            rippleView = (RippleView) itemView.findViewById(R.id.matque);


        }

    }

}
