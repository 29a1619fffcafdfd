/*
 * Renders a list of stops for a RecyclerView. The list is kept by reference, so changes to it show
 * once the adapter is notified.
 */
package com.quanora.gorakhkali.bus_routes.RoutesLocationActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.R;

import java.util.List;

/**
 * Binds one row per stop of a route: its name and its latitude and longitude.
 */
public class RoutesLocationAdapater extends RecyclerView.Adapter<RoutesLocationAdapater.MyViewHolder> {
    private List<RoutesLocationModel> routesLocationModelList;

    /**
     * The context argument is accepted but not kept; rows take their inflater from the parent
     * view.
     */
    public RoutesLocationAdapater(List<RoutesLocationModel> routesLocationModelList, Context context) {
        this.routesLocationModelList = routesLocationModelList;
    }

    @Override
    public RoutesLocationAdapater.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_route_location, parent, false);
        return new RoutesLocationAdapater.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RoutesLocationAdapater.MyViewHolder holder, int position) {
        RoutesLocationModel model = routesLocationModelList.get(position);
        holder.location.setText(model.getLocation());
        // The doubles go through Java string conversion, so a latitude of 27.7 and a longitude of
        // 85.3 show as "27.7, 85.3", with no rounding or fixed number of digits.
        holder.coordinates.setText(model.getLatitude() + ", " + model.getLongitude());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return routesLocationModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView location, coordinates;

        public MyViewHolder(View view) {
            super(view);
            location = view.findViewById(R.id.tv_route_location);
            coordinates = view.findViewById(R.id.tv_route_coordinates);
        }
    }
}
