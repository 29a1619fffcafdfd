/*
 * Shows diary entries in a RecyclerView and starts the editor for the tapped one. It passes only
 * the entry's id, so Activity_DiaryView reloads the entry from the database.
 */
package com.quanora.gorakhkali.diary;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.R;

import java.util.List;

/**
 * Binds one card per diary entry with its title, note and date; a tap opens the entry in
 * Activity_DiaryView for editing.
 */
public class DiaryAdapter extends RecyclerView.Adapter<DiaryAdapter.MyViewHolder> {
    /**
     * Used to start the editor; an Activity context lets startActivity run without adding
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    private List<DiaryModel> diaryModelList;

    public DiaryAdapter(List<DiaryModel> diaryModelList, Context context) {
        this.context = context;
        this.diaryModelList = diaryModelList;
    }

    @Override
    public DiaryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_diary, parent, false);
        return new DiaryAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DiaryAdapter.MyViewHolder holder, int position) {
        // Final so the click listener below can capture this row's entry.
        final DiaryModel model = diaryModelList.get(position);
        holder.title.setText(model.getTitle());
        holder.note.setText(model.getDescription());
        // Shown as the model holds it; no formatting happens here.
        holder.date.setText(model.getDate());
        // A new listener is set on every bind, so a recycled card opens the entry it now shows
        // rather than an earlier one.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_DiaryView.class);
                // Sent under "id", the key Activity_DiaryView reads, where 0 means a new entry.
                intent.putExtra("id", model.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return diaryModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, note, date;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cv_diary);
            title = view.findViewById(R.id.tv_diary_title);
            note = view.findViewById(R.id.tv_diary_note);
            date = view.findViewById(R.id.tv_diary_date);
        }
    }
}
