/*
 * Binds each assignment to a row and decides what a tap on the row's download card does. The
 * choice depends on whether the assignment has a document, a link, and whether the document is
 * already on disk. The document's file name is the text after the last '/' of its URL. It counts
 * as downloaded when a file of that name exists in the app's "Downloads" folder under external
 * storage. A missing document is handed to the download service, and a link opens with
 * ACTION_VIEW. When both a document and a link exist, a dialog offers both. Files on disk are
 * opened through a FileProvider URI, with a MIME type chosen from the path.
 */
package com.quanora.gorakhkali.assignments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.services.Service_AssigmentsDownload;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AssignmentAdapter extends RecyclerView.Adapter<AssignmentAdapter.MyViewHolder> {

    /**
     * Must be an Activity, since showDialog casts it to copy the activity window's system UI
     * flags.
     */
    private Context context;
    private List<AssignmentModel> assignmentModelList;

    public AssignmentAdapter(List<AssignmentModel> assignmentModelList, Context context) {
        this.context = context;
        this.assignmentModelList = assignmentModelList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_assignment_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AssignmentModel assignmentModel = assignmentModelList.get(position);
        // Holders are reused across positions, so the flags and the download icon are reset
        // here. Without this, a recycled row would act on or show the previous item's state.
        holder.isLink=false;
        holder.isDocument=false;
        holder.isDownloaded=false;
        holder.img_download.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        holder.img_download.setImageResource(R.drawable.download);

        holder.title.setText(assignmentModel.getTitle());
        // An empty remark or due date hides that line instead of showing the label alone.
        if(!assignmentModel.getRemark().isEmpty()){
            holder.remarks.setVisibility(View.VISIBLE);
            holder.remarks.setText(String.format("Remark : %s", assignmentModel.getRemark()));
        }
        else{
            holder.remarks.setVisibility(View.GONE);
        }

        if(!assignmentModel.getDue_date().isEmpty()) {
            holder.due_date.setVisibility(View.VISIBLE);
            holder.due_date.setText(String.format("Due Date : %s", assignmentModel.getDue_date()));
        }
        else{
            holder.due_date.setVisibility(View.GONE);
        }
        holder.teacher.setText(String.format("Assigned by : %s", assignmentModel.getBy_teacher()));
        holder.subject.setText(assignmentModel.getSubject());


        if(!assignmentModel.getDocument().isEmpty()){
            holder.isDocument=true;
            // Takes everything after the last '/'. For example, ".../files/hw 1.pdf" gives "hw
            // 1.pdf". A value with no '/' gives lastIndexOf -1, so the whole string is used.
            holder.fileName=assignmentModel.getDocument().substring(assignmentModel.getDocument().lastIndexOf("/")+1,assignmentModel.getDocument().length());
            holder.file=new File(Environment.getExternalStorageDirectory() + "/"
                    +context.getResources().getString(R.string.app_name)+" Downloads/"
                    + holder.fileName);

            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yy-MM-dd", Locale.US);
            try {
                simpleDateFormat.parse(assignmentModel.getDue_date());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Existence is checked only at bind time, so the green done state appears after the
            // next rebind following a download.
            if (holder.file.exists()) {
                holder.img_download.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                holder.img_download.setImageResource(R.drawable.download_complete_res);
                holder.isDownloaded=true;
            }
        }
        if(!assignmentModel.getLink().isEmpty()){
            holder.isLink=true;
        }


        // The flags set above pick one branch per tap. An item with neither a document nor a link
        // matches no branch, and the tap does nothing.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A downloaded file opens directly, unless there is also a link. In that case the
                // dialog opens in "Open File" mode.
                if(holder.isDownloaded) {
                    String filePath=holder.file.getAbsolutePath();
                    if(holder.isLink && holder.isDocument){
                        showDialog(assignmentModel,holder.fileName,true,filePath);
                    }
                    else{
                        openFile(filePath);
                    }
                }

                else if (holder.isDocument && !holder.isLink ) {
                    Intent download = new Intent(v.getContext(), Service_AssigmentsDownload.class);
                    download.putExtra("title", holder.fileName);
                    // Only spaces are encoded: "hw 1.pdf" is sent as "hw%201.pdf". The service
                    // receives the plain name as the file title.
                    download.putExtra("link", assignmentModel.getDocument().replaceAll(" ","%20"));
                    v.getContext().startService(download);
                }

                else if(!holder.isDocument && holder.isLink){
                    String url = assignmentModel.getLink();
                    if (url != null && !url.isEmpty()) {
                        if (!url.startsWith("https://") && !url.startsWith("http://")){
                            url = "http://" + url;
                        }
                        try{
                            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            v.getContext().startActivity(openUrlIntent);
                        } catch (ActivityNotFoundException e){
                            e.printStackTrace();
                            Toast.makeText(context, "No application to open this link.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                else if(holder.isLink &&  holder.isDocument){
                    // Document not yet downloaded plus a link: the dialog opens in download mode
                    // with an empty path, which is unused in that mode.
                    showDialog(assignmentModel,holder.fileName,false,"");
                }
            }

        });


    }

    @Override
    public int getItemCount() {
        return assignmentModelList.size();
    }

    /**
     * The downloaded flag decides both the first button's label and its action. Each button
     * dismisses the dialog after acting.
     */
    public void showDialog(final AssignmentModel assignmentModel,final String fileName,final boolean downloaded,final String filePath) {

        final Dialog dialog_download=new Dialog(context, R.style.DialogTheme);
        dialog_download.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_download.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog_download.setContentView(R.layout.dialog_assignment);
        dialog_download.setCanceledOnTouchOutside(true);
        dialog_download.setCancelable(true);

        TextView title=dialog_download.findViewById(R.id.textTitle);
        title.setText("Check Assignment Links");

        Button btn_download=dialog_download.findViewById(R.id.btn_download);
        Button btn_reference=dialog_download.findViewById(R.id.btn_reference);

        if (downloaded){
            btn_download.setText("Open File");
        }
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (downloaded){
                    openFile(filePath);
                }
                else{
                    Intent download = new Intent(v.getContext(), Service_AssigmentsDownload.class);
                    download.putExtra("title", fileName);
                    download.putExtra("link", assignmentModel.getDocument().replaceAll(" ","%20"));
                    v.getContext().startService(download);
                }
                dialog_download.dismiss();
            }
        });

        btn_reference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = assignmentModel.getLink();
                if (url != null && !url.isEmpty()) {
                    if (!url.startsWith("https://") && !url.startsWith("http://")){
                        url = "http://" + url;
                    }
                    try{
                        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        v.getContext().startActivity(openUrlIntent);
                    } catch (ActivityNotFoundException e){
                        e.printStackTrace();
                        Toast.makeText(context, "No application to open this link.", Toast.LENGTH_SHORT).show();
                    }
                }
                dialog_download.dismiss();

            }
        });

        // The window is made non-focusable while it is shown and the activity's system UI
        // visibility is copied onto it. Focus is restored only after that, so the dialog takes the
        // activity's system bar state before it gains focus.
        dialog_download.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog_download.show();
        dialog_download.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
        dialog_download.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void openFile(String URL) {
        try {
            File file_url = new File(URL);
            // The authority is the package name plus ".provider". A FileProvider with that
            // authority, covering the downloads folder, must be declared, or getUriForFile throws.
            Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file_url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Substring tests in order, first match wins. ".docx" is already caught by ".doc", and
            // a path such as "notes.pdf.zip" is typed as PDF because ".pdf" is tested before
            // ".zip".
            if (URL.contains(".doc") || URL.contains(".docx")) {
                intent.setDataAndType(path, "application/msword");
            }
            else if (URL.contains(".pdf")) {
                intent.setDataAndType(path, "application/pdf");
            }
            else if (URL.contains(".ppt") || path.toString().contains(".pptx")) {
                intent.setDataAndType(path, "application/vnd.ms-powerpoint");
            }
            else if (URL.contains(".xls") || path.toString().contains(".xlsx")) {
                intent.setDataAndType(path, "application/vnd.ms-excel");
            }
            else if (URL.contains(".zip")) {
                intent.setDataAndType(path, "application/zip");
            }
            else if (URL.contains(".rar")) {
                intent.setDataAndType(path, "application/x-rar-compressed");
            }
            else if (URL.contains(".rtf")) {
                intent.setDataAndType(path, "application/rtf");
            }
            else if (URL.contains(".wav")) {
                intent.setDataAndType(path, "audio/x-wav");
            }
            else if (URL.contains(".mp3")) {
                intent.setDataAndType(path, "audio/mpeg");
            }
            else if (URL.contains(".gif")) {
                intent.setDataAndType(path, "image/gif");
            }
            else if (URL.contains(".jpg") || URL.contains(".jpeg")) {
                intent.setDataAndType(path, "image/jpeg");
            }
            else if (URL.contains(".png")) {
                intent.setDataAndType(path, "image/png");
            }
            else if (URL.contains(".txt")) {
                intent.setDataAndType(path, "text/plain");
            }
            else if (URL.contains(".3gp") || URL.contains(".mpg") || URL.contains(".mpeg") || URL.contains(".mpe") || URL.contains(".mp4") || URL.contains(".avi")) {
                intent.setDataAndType(path, "video/*");
            }

            else {
                // Falls back to a wildcard type so the system can still offer any app that accepts
                // the URI.
                intent.setDataAndType(path, "*/*");
            }
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when the context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found to open the file." , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The holder stores per-item state (the flags, file and file name) that the click listener
     * reads at tap time. onBindViewHolder resets it on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, teacher,subject,due_date,remarks;
        ImageView img_download;
        CardView download;
        boolean isLink,isDocument,isDownloaded;
        File file;
        String fileName;

        public MyViewHolder(View view) {
            super(view);
            img_download = view.findViewById(R.id.status_download);
            download = view.findViewById(R.id.cv_download);
            title = view.findViewById(R.id.assignment_title);
            subject = view.findViewById(R.id.subject);
            teacher = view.findViewById(R.id.teacher);
            remarks = view.findViewById(R.id.remarks);
            due_date=view.findViewById(R.id.due_date);
        }
    }
}
