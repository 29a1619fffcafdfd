/*
 * Fills one row per SubjectsModel with the subject name, the theory, practical and total marks,
 * and the grade. The row's indicator background shows the model's flag as red or green.
 */
package com.quanora.gorakhkali.result;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;

import java.util.List;

public class ResultSubjectsAdapater extends RecyclerView.Adapter<ResultSubjectsAdapater.MyViewHolder> {
    private Context context;
    private List<SubjectsModel> subjectsModelList;
    nBulletinDatabase database;

    /**
     * The list is kept by reference, so getItemCount follows the caller's list.
     */
    public ResultSubjectsAdapater(List<SubjectsModel> subjectsModelList, Context context) {
        this.context = context;
        this.subjectsModelList = subjectsModelList;
        database = new nBulletinDatabase(context);
    }

    @Override
    public ResultSubjectsAdapater.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_subject_results, parent, false);

        return new ResultSubjectsAdapater.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ResultSubjectsAdapater.MyViewHolder holder, int position) {
        SubjectsModel model = subjectsModelList.get(position);

        holder.title.setText(model.getTitle());
        // String.valueOf on a double always prints a decimal part; for example, 69.00 shows as
        // "69.0".
        holder.theory.setText(String.valueOf(model.getTheory()));
        holder.practical.setText(String.valueOf(model.getPractical()));
        holder.marks.setText(String.valueOf(model.getMarks()));
        holder.grade.setText(model.getGrade());
        // Flag 0 gives red and flag 1 gives green. Any other value sets no colour, so the row
        // keeps whatever background its view already had.
        if(model.getIndicatorColor()==0)holder.relativeLayout.setBackgroundColor(Color.parseColor("#ff2222"));
        else if(model.getIndicatorColor()==1)holder.relativeLayout.setBackgroundColor(Color.parseColor("#4CAF50"));


    }

    @Override
    public int getItemCount() {
        return subjectsModelList.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets text and
     * colour.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, theory, practical, marks, grade;
        RelativeLayout relativeLayout;

        public MyViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.tv_result_subjectName);
            theory = view.findViewById(R.id.tv_result_thMarks);
            practical = view.findViewById(R.id.tv_result_prMarks);
            marks = view.findViewById(R.id.tv_result_Marks);
            grade = view.findViewById(R.id.tv_result_Grade);
            relativeLayout = view.findViewById(R.id.relativeLayout_resindicator);

        }
    }
}
