/*
 * Shows a list of ChatModel items as chat bubbles in a RecyclerView, choosing a received or a sent
 * row layout from each model's type. getItemViewType reports that type, onCreateViewHolder
 * inflates the matching layout into one of the two nested holders, and onBindViewHolder casts the
 * holder back to the same class and fills its text, time and avatar. The list and Context are kept
 * as given, so showing new data means building a new adapter around a new list, which is what both
 * inbox fragments do.
 */
package com.quanora.gorakhkali.inbox;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.helper.CircleTransformGlide;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChatModel> chatModelList;

    /**
     * View type codes compared against ChatModel.getType(); a model with any other type value gets
     * no text or image bound.
     */
    public final static int RECEIVED_TYPE = 0;
    public final static int SENT_TYPE = 1;

    private Context context;

    public ChatAdapter(List<ChatModel> chatModelList, Context context) {
        this.context = context;
        this.chatModelList = chatModelList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only these two codes produce a holder; getItemViewType falls back to 0 for a null list
        // or null model, so those positions get the received layout.
        switch (viewType) {
            case RECEIVED_TYPE:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_bubble_received, parent, false);
                return new ReceivedViewHolder(view);
            case SENT_TYPE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_bubble_sent, parent, false);
                return new SentViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because getItemViewType returned this same getType() value, and
        // that value chose the holder class in onCreateViewHolder.
        ChatModel chatModel = chatModelList.get(position);
        if (chatModel != null) {
            switch (chatModel.getType()) {
                // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24
                // (N), so older devices use the single-argument form; sent text below is set as
                // plain text, so tags in it show as written.
                case RECEIVED_TYPE:
                    // received messages may contain HTML markup
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        ((ReceivedViewHolder) holder).tv_msg.setText(Html.fromHtml(chatModel.getMsg(),Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        ((ReceivedViewHolder) holder).tv_msg.setText(Html.fromHtml(chatModel.getMsg()));
                    }
                    ((ReceivedViewHolder) holder).tv_time.setText(chatModel.getDatetime());

                        // Both row kinds load the same bundled drawable, center-cropped and passed
                        // through CircleTransformGlide, into the avatar view.
                        Glide.with(context).load(R.drawable.institution_logo).centerCrop()
                                .transform(new CircleTransformGlide(context)).into(((ReceivedViewHolder) holder).imgView_dp);
                    break;
                case SENT_TYPE:
                    ((SentViewHolder) holder).tv_msg.setText(chatModel.getMsg());
                    ((SentViewHolder) holder).tv_time.setText(chatModel.getDatetime());

                        Glide.with(context).load(R.drawable.institution_logo).centerCrop()
                                .transform(new CircleTransformGlide(context)).into(((SentViewHolder) holder).imgView_dp);

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        if (chatModelList == null) return 0;
        return chatModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (chatModelList != null) {
            ChatModel chatModel = chatModelList.get(position);
            if (chatModel != null) return chatModel.getType();
        }
        return 0;
    }

    /**
     * Views of row_bubble_received; onBindViewHolder can read these private fields because the
     * holder is nested in the adapter.
     */
    public static class ReceivedViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_msg;
        private TextView tv_time;
        private ImageView imgView_dp;

        public ReceivedViewHolder(View view) {
            super(view);
            tv_msg = view.findViewById(R.id.tv_received_text);
            tv_time = view.findViewById(R.id.tv_received_time);
            imgView_dp = view.findViewById(R.id.imageView_receivedProImage);
        }
    }

    /**
     * Same three views for row_bubble_sent, found by the sent-side ids.
     */
    public static class SentViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_msg;
        private TextView tv_time;
        private ImageView imgView_dp;

        public SentViewHolder(View view) {
            super(view);
            tv_msg = view.findViewById(R.id.tv_sent_text);
            tv_time = view.findViewById(R.id.tv_sent_time);
            imgView_dp = view.findViewById(R.id.imageView_sentProImage);
        }

    }
}
