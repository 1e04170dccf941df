/*
 * Shows one FAQ entry in a bottom sheet. The question and answer are read from the static fields
 * on FaqAdabter, so these must be set before the sheet is shown.
 */
package com.gallarex.drzarei.tirdad;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.tirdad.Adabters.FaqAdabter;
import com.gallarex.drzarei.tools.IranSansTextView;

public class Sheet_answer extends BottomSheetDialogFragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View root = inflater.inflate(R.layout.sheet_answer_layout, container, false);
        IranSansTextView answer=(IranSansTextView)root.findViewById(R.id.answer);
        IranSansTextView question=(IranSansTextView)root.findViewById(R.id.question);

        answer.setText(FaqAdabter.answer);
       question.setText(FaqAdabter.question);

        return root;

    }
}
