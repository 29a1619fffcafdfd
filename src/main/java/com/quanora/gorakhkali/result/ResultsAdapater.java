/*
 * Adapter over a list of ResultsModel supplied by the caller. onCreateViewHolder inflates
 * row_result, and onBindViewHolder fills in the title and date and sets a card click that starts
 * Activity_ResultView with the result's id and title. The list is held rather than copied, so a
 * caller that changes it must call the adapter's notify methods itself.
 */
package com.quanora.gorakhkali.result;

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
 * Binds one card per result with its title and date; a tap opens its subjects in
 * Activity_ResultView.
 */
public class ResultsAdapater extends RecyclerView.Adapter<ResultsAdapater.MyViewHolder> {
    /**
     * Used to start Activity_ResultView; the intent carries no FLAG_ACTIVITY_NEW_TASK, so an
     * Activity context is needed here.
     */
    private Context context;
    private List<ResultsModel> resultsModelList;

    public ResultsAdapater(List<ResultsModel> resultsModelList, Context context) {
        this.context = context;
        this.resultsModelList = resultsModelList;
    }

    @Override
    public ResultsAdapater.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_result, parent, false);
        return new ResultsAdapater.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ResultsAdapater.MyViewHolder holder, int position) {
        final ResultsModel model = resultsModelList.get(position);
        holder.title.setText(model.getTitle());
        holder.date.setText(model.getDate());
        // The listener is reset on every bind because holders are recycled; it captures this
        // position's final model.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_ResultView.class);
                // The id is an int, so the receiver has to read it with getIntExtra.
                intent.putExtra("result_id", model.getId());
                intent.putExtra("result_title", model.getTitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return resultsModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, date;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            // All three ids must exist in row_result; a missing one leaves its field null, and
            // binding then fails with a NullPointerException.
            cardView = view.findViewById(R.id.cv_result);
            title = view.findViewById(R.id.tv_result_title);
            date = view.findViewById(R.id.tv_result_date);
        }
    }
}
