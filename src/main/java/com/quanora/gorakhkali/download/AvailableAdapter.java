package com.quanora.gorakhkali.download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.quanora.gorakhkali.R;

import java.io.File;
import java.util.List;

public class AvailableAdapter extends RecyclerView.Adapter<AvailableAdapter.MyViewHolder> {
    private List<AvailableModel> availableModelList;
    private Context context;


    public AvailableAdapter(List<AvailableModel> availableModelList, Context context) {
        this.availableModelList = availableModelList;
        this.context = context;
    }

    @Override
    public AvailableAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_available, parent, false);

        return new AvailableAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final AvailableModel availableModel = availableModelList.get(position);
        holder.filename.setText(availableModel.getFilename());

        // Captured as final so the click listener below can read it after binding.
        final String path = availableModel.getPath();

        // contains matches anywhere in the full path, and the first true branch wins. "notes.pptx"
        // hits ".ppt", and ".doc" already catches ".docx". Matching is case-sensitive, so
        // "IMG.JPG" falls through to the unknown icon.
        if (path.contains(".doc") || path.contains(".docx")) {
            // Word document
            holder.file_icon.setImageResource(R.drawable.word_file);
        } else if (path.contains(".pdf")) {
            // PDF file
            holder.file_icon.setImageResource(R.drawable.pdf_file);
        } else if (path.contains(".ppt") || path.contains(".pptx")) {
            // Powerpoint file
            holder.file_icon.setImageResource(R.drawable.ppt_file);
        } else if (path.contains(".xls") || path.contains(".xlsx")) {
            // Excel file
            holder.file_icon.setImageResource(R.drawable.excel_file);
        } else if (path.contains(".zip") || path.contains(".rar")) {
            // ZIP or RAR archive
            holder.file_icon.setImageResource(R.drawable.zip_file);
        } else if (path.contains(".wav") || path.contains(".mp3") || path.contains(".mp4") || path.contains(".m4a")) {
            // Audio file
            holder.file_icon.setImageResource(R.drawable.music_file);
        } else if (path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png") || path.contains(".PNG")) {
            // Image file
            holder.file_icon.setImageResource(R.drawable.picture_file);
        } else {
            // Other files
            holder.file_icon.setImageResource(R.drawable.unknown_file);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Get URI and MIME type of file
                    File file = new File(availableModel.getPath());
                    // The authority is the package name plus ".provider", which must match a
                    // declared FileProvider. getUriForFile throws IllegalArgumentException for a
                    // file outside its configured paths; the catch below does not handle that.
                    Uri uri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".provider", file);
                    // Types are chosen in the order below, and the first match wins. ".gif",
                    // ".rtf" and ".txt" get types here but no icons above, and ".m4a" gets the
                    // music icon but no specific type here.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Check what kind of file you are trying to open, by comparing the path with extensions.
                    // When the if condition is matched, the matching intent (mime) type is set,
                    // so Android knows what application to use to open the file
                    if (path.contains(".doc") || path.contains(".docx")) {
                        // Word document
                        intent.setDataAndType(uri, "application/msword");
                    } else if (path.contains(".pdf")) {
                        // PDF file
                        intent.setDataAndType(uri, "application/pdf");
                    } else if (path.contains(".ppt") || uri.toString().contains(".pptx")) {
                        // Powerpoint file
                        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                    } else if (path.contains(".xls") || uri.toString().contains(".xlsx")) {
                        // Excel file
                        intent.setDataAndType(uri, "application/vnd.ms-excel");
                    } else if (path.contains(".zip") || path.contains(".rar")) {
                        // ZIP file
                        intent.setDataAndType(uri, "application/zip");
                    } else if (path.contains(".rtf")) {
                        // RTF file
                        intent.setDataAndType(uri, "application/rtf");
                    } else if (path.contains(".wav")) {
                        // WAV audio file
                        intent.setDataAndType(uri, "audio/x-wav");
                    } else if (path.contains(".mp3")) {
                        // MP3 audio file
                        intent.setDataAndType(uri, "audio/mpeg");
                    } else if (path.contains(".gif")) {
                        // GIF file
                        intent.setDataAndType(uri, "image/gif");
                    } else if (path.contains(".jpg") || path.contains(".jpeg")) {
                        // JPG file
                        intent.setDataAndType(uri, "image/jpeg");
                    } else if (path.contains(".png")) {
                        // PNG file
                        intent.setDataAndType(uri, "image/png");
                    } else if (path.contains(".txt")) {
                        // Text file
                        intent.setDataAndType(uri, "text/plain");
                    } else if (path.contains(".3gp") || path.contains(".mpg") ||
                            path.contains(".mpeg") || path.contains(".mpe") || path.contains(".mp4") ||
                            path.contains(".avi")) {
                        // Video files
                        intent.setDataAndType(uri, "video/*");
                    } else {
                        // The wildcard type lets the system offer any app that can view the URI.
                        intent.setDataAndType(uri, "*/*");
                    }

                    // Without the read grant, the receiving app cannot open the content URI.
                    // NEW_TASK allows starting from a context that is not an Activity.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);


                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    // The view that was tapped anchors the Snackbar, so it appears over this list.
                    Snackbar.make(v, "No application found to open the file", Snackbar.LENGTH_SHORT)
                            .setAction("Retry", null).show();

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return availableModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        String id;
        ImageView file_icon;
        RelativeLayout layout;
        TextView filename;

        public MyViewHolder(View view) {
            super(view);

            file_icon = view.findViewById(R.id.file_icon);
            layout = view.findViewById(R.id.layout);
            filename = view.findViewById(R.id.tv_available_file);

        }
    }
}
