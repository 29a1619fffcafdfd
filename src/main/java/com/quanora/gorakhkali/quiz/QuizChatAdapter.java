/*
 * Binds a list of ChatModel items as chat bubbles for the quiz list, using two row layouts.
 * getItemViewType reads each item's getType(), and onCreateViewHolder and onBindViewHolder switch
 * on the same value, so each cast in binding matches the holder created for that row. Received
 * rows show an HTML title and body, a subject, a time and a button that opens ExamActivity with
 * the item's URL. Sent rows show plain text and a time. Both show the institution logo cropped to
 * a circle.
 */
package com.quanora.gorakhkali.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.helper.CircleTransformGlide;
import com.quanora.gorakhkali.inbox.ChatModel;

import java.util.List;

public class QuizChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored by reference, not copied, so the adapter reads whatever the caller's list holds at
     * bind time.
     */
    private List<ChatModel> chatModelList;
    /**
     * These values must match the numbers ChatModel.getType() returns, because both view creation
     * and binding switch on them.
     */
    public static final int RECEIVED_TYPE = 0;
    public static final int SENT_TYPE = 1;
    private Context context;
    public QuizChatAdapter(List<ChatModel> chatModelList, Context context) {
        this.context = context;
        this.chatModelList = chatModelList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two type constants produce a holder; any other view type leaves this null.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case RECEIVED_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bubble_received_exam, parent, false);
                holder= new ReceivedViewHolder(view);
                break;
            case SENT_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bubble_sent, parent, false);
                holder = new SentViewHolder(view);
                break;
        }
        return holder;
    }
    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        // Position comes from RecyclerView, which stays within 0..getItemCount()-1, so get() is in
        // range.
        final ChatModel model = chatModelList.get(position);
        // A null entry is still given a received-type holder by getItemViewType, but nothing is
        // bound to it here.
        if (model != null) {
            switch (model.getType()) {
                // On API 24 and up the flags overload of Html.fromHtml is used; older devices only
                // have the one-argument form. Title and message are parsed as HTML, while subject
                // and time are set as plain text.
                case RECEIVED_TYPE:
                    //setting received messages content to the holder
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        ((ReceivedViewHolder) holder).tv_msg.setText(Html.fromHtml(model.getTitle(), Html.FROM_HTML_MODE_COMPACT));
                        ((ReceivedViewHolder) holder).tv_msg_detail.setText(Html.fromHtml(model.getMsg(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        ((ReceivedViewHolder) holder).tv_msg.setText(Html.fromHtml(model.getTitle()));
                        ((ReceivedViewHolder) holder).tv_msg_detail.setText(Html.fromHtml(model.getMsg()));
                    }
                    ((ReceivedViewHolder) holder).tv_subject.setText(model.getSubject());
                    ((ReceivedViewHolder) holder).tv_time.setText(model.getDatetime());
                    ((ReceivedViewHolder) holder).online_btn.setOnClickListener(new View.OnClickListener() {
                        // model is final so this click listener reads the item bound at this
                        // position when the listener was set.
                        @Override
                        public void onClick(View v) {
                            try{
                                // ExamActivity receives the item's URL under the "url" extra.
                                Intent exam_intent = new Intent(v.getContext(), ExamActivity.class);
                                exam_intent.putExtra("url", model.getUrl());
                                v.getContext().startActivity(exam_intent);
                            }catch(Exception e){
                                e.printStackTrace();
                                Toast.makeText(v.getContext(), "An error occured", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Both row types load the same bundled logo; centerCrop fills the view before
                    // CircleTransformGlide is applied.
                    Glide.with(context)
                            .load(R.drawable.institution_logo)
                            .centerCrop()
                            .transform(new CircleTransformGlide(context))
                            .into(((ReceivedViewHolder) holder).imgView_dp);
                    break;
                case SENT_TYPE:
                    //setting sent messages content to the holder.
                    ((SentViewHolder) holder).tv_msg.setText(model.getMsg());
                    ((SentViewHolder) holder).tv_time.setText(model.getDatetime());
                    Glide.with(context)
                            .load(R.drawable.institution_logo)
                            .centerCrop()
                            .transform(new CircleTransformGlide(context))
                            .into(((SentViewHolder) holder).imgView_dp);
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (chatModelList == null)
            return 0;
        return chatModelList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // A null list or a null entry falls back to type 0, the received layout.
        if (chatModelList != null) {
            ChatModel msg = chatModelList.get(position);
            if (msg != null) return msg.getType();
        }
        return 0;
    }
    //class for diffrent layouts
    public static class SentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Fields are looked up once in the constructor so binding does not repeat findViewById.
         */
        private TextView tv_msg;
        private ImageView imgView_dp;
        private TextView tv_time;
        public SentViewHolder(View view) {
            super(view);
            tv_msg = view.findViewById(R.id.tv_sent_text);
            tv_time = view.findViewById(R.id.tv_sent_time);
            imgView_dp = view.findViewById(R.id.imageView_sentProImage);
        }
    }
    public static class ReceivedViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_msg;
        private TextView tv_msg_detail;
        private Button online_btn;
        private ImageView imgView_dp;
        private TextView tv_time;
        private TextView tv_subject;
        /**
         * The views come from row_bubble_received_exam, inflated in onCreateViewHolder for
         * RECEIVED_TYPE.
         */
        public ReceivedViewHolder(View view) {
            super(view);
            tv_msg = view.findViewById(R.id.tv_received_text);
            tv_msg_detail = view.findViewById(R.id.tv_received_text_detail);
            online_btn = view.findViewById(R.id.get_online_btn);
            tv_time = view.findViewById(R.id.tv_received_time);
            tv_subject = view.findViewById(R.id.tv_subject);
            imgView_dp = view.findViewById(R.id.imageView_receivedProImage);
        }
    }
}
