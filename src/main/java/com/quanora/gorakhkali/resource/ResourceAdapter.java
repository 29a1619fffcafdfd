/*
 * Binds ResourceModel entries to card rows. Each card shows the title, shows the URL as its
 * description, and splits the updated time into a day number plus a "month, year" label. Tapping a
 * card opens its URL through an ACTION_VIEW intent.
 */
package com.quanora.gorakhkali.resource;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.MyViewHolder> {
    private Context context;
    private List<ResourceModel> resourceModelList;

    /**
     * Keeps a reference to the caller's list and does not copy it, so the item count follows
     * whatever that list holds.
     */
    public ResourceAdapter(List<ResourceModel> resourceModelList) {
        this.resourceModelList = resourceModelList;
    }


    @Override
    public ResourceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_resource_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ResourceAdapter.MyViewHolder holder, int position) {
        ResourceModel resourceModel = resourceModelList.get(position);

        holder.resource_id = resourceModel.getId();
        holder.title.setText(resourceModel.getTitle());
        holder.description.setText(resourceModel.getUrl());
        holder.date_time = resourceModel.getDate_time();
        // Only the leading "yyyy-MM-dd" part is parsed, and trailing text is ignored. For example,
        // "2017-03-04 10:15:00" gives 4 Mar 2017. Text that doesn't parse is shown as it is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;
        try {
            date = simpleDateFormat.parse(holder.date_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, the calendar keeps the current time, but the raw text replaces both
        // date labels below, so that time is never shown.
        Calendar calendar = Calendar.getInstance();
        if (date != null) calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        Log.d("aa",""+month);

        int datea = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero-based and indexes the short month names of the default locale
        // directly; for example, 2 gives "Mar".
        String monthName = new DateFormatSymbols().getShortMonths()[month];
        String dateNumber = String.valueOf(datea);
        // For 4 Mar 2017 this gives dateNumber "4" and dateYear "Mar, 2017".
        String dateYear  = monthName+", "+year;

        SimpleDateFormat format1 = new SimpleDateFormat("EEEE");
        String finalDayString = format1.format(calendar.getTime());

        // The URL is stored on the holder so the click listener reads the URL of the row the
        // holder is showing now.
        holder.url = resourceModel.getUrl();
        holder.number_date.setText(date == null ? "" : dateNumber);
        holder.date.setText(date == null ? holder.date_time : dateYear);
        holder.resource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no installed app can handle the URL, startActivity throws; the catch turns
                // that into a toast instead of a crash.
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.url));
                    v.getContext().startActivity(intent);
                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(v.getContext(), "An error occured", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return resourceModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, description, number_date, date;
        CardView resource;
        String resource_id, date_time, url;

        public MyViewHolder(View view) {
            super(view);
            resource = view.findViewById(R.id.cv_resource);
            number_date = view.findViewById(R.id.date_number_resource);
            date = view.findViewById(R.id.date_resource);
            title = view.findViewById(R.id.title_resource);
            description = view.findViewById(R.id.description_resource);
        }
    }
}
