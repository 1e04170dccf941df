/*
 * Shows in a vertical list, through WorksAdapter, the works that WorksManager holds for the
 * category id passed in the fragment's arguments.
 */
package com.gallarex.drzarei.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.adapters.WorksAdapter;
import com.gallarex.drzarei.models.managers.WorksManager;

/**
 * One tab of the done surgeries: the works of the category whose id comes in "CategoryId".
 */
public class SurgeriesItemFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_surgeries_item, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_surgeries_item_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment must be given arguments: with none, getArguments returns null and this
        // throws; a missing "CategoryId" key makes getInt return 0.
        recyclerView.setAdapter(new WorksAdapter(WorksManager.getInstance().getWorks(getArguments().getInt("CategoryId"))));
        return view;
    }
}
