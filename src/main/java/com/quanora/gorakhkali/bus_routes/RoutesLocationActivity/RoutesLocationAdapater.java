package com.quanora.gorakhkali.bus_routes.RoutesLocationActivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// PLACEHOLDER: to be written
public class RoutesLocationAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public RoutesLocationAdapater(List<RoutesLocationModel> list, Context context) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
