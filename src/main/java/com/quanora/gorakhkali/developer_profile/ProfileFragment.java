/*
 * Shows the same six-tile developer grid as DeveloperActivity, but inside a fragment. onCreateView
 * inflates the layout, sets a two-column grid, refills the list and attaches a new ProfileAdapter
 * each time the view is created.
 */
package com.quanora.gorakhkali.developer_profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment {

    RecyclerView recyclerView;
    ProfileAdapter profileAdapter;
    List<ProfileModel> profileModelList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile,container,false);
        // The recycler id matches the one DeveloperActivity uses, so both layouts must declare
        // developer_recycler.
        recyclerView = view.findViewById(R.id.developer_recycler);

        // getContext is non-null here because onCreateView runs only while the fragment is
        // attached.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The list field outlives the fragment's view. Refilling it and then building a fresh
        // adapter keeps the new view from depending on the old adapter.
        prepareDeveloper();
        profileAdapter = new ProfileAdapter(profileModelList,getContext());
        recyclerView.setAdapter(profileAdapter);

        return view;
    }

    /**
     * The list is cleared first, so a view created again shows the six tiles once; keep the order
     * in step with DeveloperActivity.
     */
    private void prepareDeveloper(){
        profileModelList.clear();
        ProfileModel m1 = new ProfileModel("RESPONSIVE WEBSITE",R.drawable.layer11);
        profileModelList.add(m1);
        ProfileModel m2 = new ProfileModel("IOS APPLICATION",R.drawable.layer10);
        profileModelList.add(m2);
        ProfileModel m3 = new ProfileModel("GRAPHIC DESIGN",R.drawable.layer8);
        profileModelList.add(m3);
        ProfileModel m4 = new ProfileModel("ANDROID APPLICATION",R.drawable.layer6);
        profileModelList.add(m4);
        ProfileModel m5 = new ProfileModel("CREATIVE SYSTEM",R.drawable.layer5);
        profileModelList.add(m5);
        ProfileModel m6 = new ProfileModel("CUSTOMIZED SOFTWARE",R.drawable.layer7);
        profileModelList.add(m6);

    }

}
