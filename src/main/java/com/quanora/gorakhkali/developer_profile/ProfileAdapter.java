/*
 * Binds a list of ProfileModel items to grid cells. Each cell is inflated from row_profile, and
 * its holder caches the image and text views once. onBindViewHolder sets the image resource and
 * label from the item at that position. The adapter keeps the caller's list object, so the
 * caller's later changes only appear after the adapter is notified.
 */
package com.quanora.gorakhkali.developer_profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.R;

import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.MyViewHolder> {

    List<ProfileModel> profileModelList;
    Context context;

    public ProfileAdapter(List<ProfileModel> profileModelList, Context context) {
        this.profileModelList = profileModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public ProfileAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself; the parent
        // is passed only so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profile, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileAdapter.MyViewHolder holder, int position) {
        final ProfileModel profileModel = profileModelList.get(position);
        // getImage must return a drawable resource id, as the ids passed in from R.drawable do.
        holder.img.setImageResource(profileModel.getImage());
        holder.text.setText(profileModel.getName());
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list live, so it always matches what onBindViewHolder can
        // index.
        return profileModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView text;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_view);
            text = itemView.findViewById(R.id.txt_view);

        }
    }



}
