/*
 * Shows online-class messages in a RecyclerView as one of two row kinds, chosen from each
 * ChatModel's type. Received rows show an HTML-rendered title and detail, a subject, a time and a
 * button that opens the class link. Sent rows show plain text and a time. getItemViewType and
 * onBindViewHolder both read getType(), so the holder created for a position is the one the bind
 * step casts to. The list is held by reference, not copied, so the caller's later changes show up
 * on the next bind.
 */
package com.quanora.gorakhkali.onlineclass;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.helper.CircleTransformGlide;
import com.quanora.gorakhkali.inbox.ChatModel;

import java.util.List;

public class OnlineClassChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Holds the caller's list object itself, so clearing or filling that list changes what
     * getItemCount and each bind see.
     */
    private List<ChatModel> chatModelList;
    /**
     * Used only for Glide and the circle transform; row inflation takes its context from the
     * parent ViewGroup instead.
     */
    private Context context;

    /**
     * These values must match what ChatModel.getType() returns, because that type picks both the
     * layout and the bind branch.
     */
    public static final int RECEIVED_TYPE = 0;
    public static final int SENT_TYPE = 1;

    public OnlineClassChatAdapter(List<ChatModel> chatModelList, Context context) {
        this.chatModelList = chatModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Only the two type constants get a holder; each layout is inflated with attachToRoot
        // false so that RecyclerView attaches the row itself.
        RecyclerView.ViewHolder vh=null;

        View v;
        switch (viewType){

            //Case For Received Message
            case OnlineClassChatAdapter.RECEIVED_TYPE:

                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_bubble_received_online, viewGroup, false);
                vh = new ReceivedViewHolder(v);
                break;

            //Case For Sent Message
            case OnlineClassChatAdapter.SENT_TYPE:

                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_bubble_sent, viewGroup, false);
                vh = new SentViewHolder(v);
                break;


        }

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        // A null entry is skipped, so a recycled holder keeps whatever the previous row bound into
        // it.
        final ChatModel object=chatModelList.get(i);

        if (object != null) {
            switch (object.getType()) {

                //To Set The Value of Received Message Contents
                case OnlineClassChatAdapter.RECEIVED_TYPE: {

                    // From API 24 the two-argument fromHtml with compact mode is used, since older
                    // versions only have the one-argument form; tags in the title and message are
                    // rendered, not shown as text.
                    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
                        ((ReceivedViewHolder) viewHolder).tv_msg.setText(Html.fromHtml(object.getTitle(), Html.FROM_HTML_MODE_COMPACT));
                        ((ReceivedViewHolder) viewHolder).tv_msg_detail.setText(Html.fromHtml(object.getMsg(), Html.FROM_HTML_MODE_COMPACT));
                    }else{
                        ((ReceivedViewHolder) viewHolder).tv_msg.setText(Html.fromHtml(object.getTitle()));
                        ((ReceivedViewHolder) viewHolder).tv_msg_detail.setText(Html.fromHtml(object.getMsg()));
                    }

                    ((ReceivedViewHolder) viewHolder).tv_subject.setText(object.getSubject());
                    ((ReceivedViewHolder) viewHolder).tv_time.setText(object.getDatetime());
                    ((ReceivedViewHolder) viewHolder).online_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uri.parse throws on a null URL and startActivity throws when no app
                            // handles the link; both land in the catch, which logs and shows a
                            // toast instead of ending the app.
                            try {
                                Intent viewIntent =
                                        new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(object.getUrl()));
                                v.getContext().startActivity(viewIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(v.getContext(), "An error occured", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                    // Loads the bundled institution logo for every received row rather than a
                    // per-sender image.
                    Glide.with(context)
                            .load(R.drawable.institution_logo)
                            .centerCrop()
                            .transform(new CircleTransformGlide(context))
                            .into(((ReceivedViewHolder) viewHolder).imgView_dp);
                    break;
                }

                //To Set The Value of Sent Message Contents
                case OnlineClassChatAdapter.SENT_TYPE:


                    ((SentViewHolder) viewHolder).tv_msg.setText(object.getMsg());
                    ((SentViewHolder) viewHolder).tv_time.setText(object.getDatetime());

                    // Sent rows bind only the message, as plain text rather than HTML, and the
                    // time before this same logo load; title, subject and URL are not used here.
                    Glide.with(context)
                            .load(R.drawable.institution_logo)
                            .centerCrop()
                            .transform(new CircleTransformGlide(context))
                            .into(((SentViewHolder) viewHolder).imgView_dp);


                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows.
        if(chatModelList==null){
            return 0;
        }
        return chatModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to 0, which is RECEIVED_TYPE, when the list or the entry is null;
        // onBindViewHolder then skips that null entry.
        if(chatModelList!=null){
            ChatModel chatModel=chatModelList.get(position);
            if(chatModel!=null){
                return chatModel.getType();
            }
        }

        return 0;
    }


    //View Holder For Received Message
    public static class ReceivedViewHolder extends RecyclerView.ViewHolder{

        /**
         * Views are looked up once per holder so binds don't repeat findViewById; these ids belong
         * to row_bubble_received_online.
         */
        private TextView tv_msg, tv_msg_detail, tv_time, tv_subject;
        private ImageView imgView_dp;
        private Button online_btn;

        public ReceivedViewHolder(View itemView) {
            super(itemView);
            tv_msg = itemView.findViewById(R.id.tv_received_text);
            tv_msg_detail = itemView.findViewById(R.id.tv_received_text_detail);
            online_btn = itemView.findViewById(R.id.get_online_btn);
            tv_time = itemView.findViewById(R.id.tv_received_time);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            imgView_dp = itemView.findViewById(R.id.imageView_receivedProImage);

        }
    }

    //View Holder For Sent Message
    public static class SentViewHolder extends RecyclerView.ViewHolder{

        /**
         * These ids belong to row_bubble_sent.
         */
        private TextView tv_msg, tv_time;
        private ImageView imgView_dp;

        public SentViewHolder(View itemView) {
            super(itemView);
            tv_msg = itemView.findViewById(R.id.tv_sent_text);
            tv_time = itemView.findViewById(R.id.tv_sent_time);
            imgView_dp = itemView.findViewById(R.id.imageView_sentProImage);

        }
    }
}
