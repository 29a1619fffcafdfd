/*
 * Renders ChatModel items as chat bubbles in a RecyclerView, choosing a received or sent row from
 * each item's type. getItemViewType reports the model's type, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder casts the holder back by that same type to fill
 * message, time and a circular logo loaded with Glide. Received text is parsed as HTML, while sent
 * text is shown as it is.
 */
package com.quanora.gorakhkali.account;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.helper.CircleTransformGlide;
import com.quanora.gorakhkali.inbox.ChatModel;

import java.util.List;

public class AccountChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private Context context;
    private List<ChatModel> chatModelList;

    /**
     * These must match the values ChatModel.getType() returns; any other type makes
     * onCreateViewHolder return null.
     */
    public final static int RECEIVED_TYPE=0;
    public final static int SENT_TYPE=1;

    public AccountChatAdapter(List<ChatModel> chatModelList, Context context) {
        this.context = context;
        this.chatModelList = chatModelList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case RECEIVED_TYPE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bubble_received_accounts,parent,false);
                return new ReceivedViewHolder(view);
            case SENT_TYPE:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bubble_sent,parent,false);
                return new SentViewHolder(view1);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerView, int position) {
        ChatModel chatModel=chatModelList.get(position);
        if (chatModel!=null){
            // Switches on the same type getItemViewType reported, so each cast below matches the
            // holder created for that type.
            switch (chatModel.getType()){
                case RECEIVED_TYPE:
                     // Received text is treated as HTML, so tags in it are rendered rather than
                     // shown, with the compact mode only on API 24 and later.
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        ((ReceivedViewHolder) recyclerView).tv_msg.setText(Html.fromHtml(chatModel.getMsg(),Html.FROM_HTML_MODE_COMPACT)); // for 24 api and more
                     } else {
                         ((ReceivedViewHolder) recyclerView).tv_msg.setText(Html.fromHtml(chatModel.getMsg()));// or for older api
                     }
                    ((ReceivedViewHolder)recyclerView).tv_time.setText(chatModel.getDatetime());
                    // Both row types load the same bundled logo, centre-cropped and made circular
                    // by CircleTransformGlide, rather than any image from the model.
                    Glide.with(context)
                            .load(R.drawable.institution_logo)
                            .centerCrop()
                            .transform(new CircleTransformGlide(context))
                            .into(((ReceivedViewHolder) recyclerView).imgView_dp);
                    break;
                case SENT_TYPE:
                    ((SentViewHolder)recyclerView).tv_msg.setText(chatModel.getMsg());
                    ((SentViewHolder)recyclerView).tv_time.setText(chatModel.getDatetime());
                    Glide.with(context)
                            .load(R.drawable.institution_logo)
                            .centerCrop()
                            .transform(new CircleTransformGlide(context))
                            .into(((SentViewHolder)recyclerView).imgView_dp);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested.
        return chatModelList==null?0:chatModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or null item falls back to 0, RECEIVED_TYPE; onBindViewHolder then skips a
        // null item, leaving that row as inflated or recycled.
        if (chatModelList!=null){
            ChatModel chatModel=chatModelList.get(position);
            if (chatModel!=null){
                return chatModel.getType();
            }
        }

        return 0;
    }

    /**
     * Keeps the received bubble's views, looked up once when the row is inflated and reused on
     * every bind.
     */
    public static class ReceivedViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_msg;
        private TextView tv_time;
        private ImageView imgView_dp;

        public ReceivedViewHolder(View itemView) {
            super(itemView);

            tv_msg=itemView.findViewById(R.id.tv_received_text);
            tv_time=itemView.findViewById(R.id.tv_received_time);
            imgView_dp=itemView.findViewById(R.id.imageView_receivedProImage);

        }
    }

    /**
     * Keeps the sent bubble's views, looked up once when the row is inflated and reused on every
     * bind.
     */
    public static class SentViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_msg;
        private TextView tv_time;
        private ImageView imgView_dp;

        public SentViewHolder(View itemView) {
            super(itemView);

            tv_msg=itemView.findViewById(R.id.tv_sent_text);
            tv_time=itemView.findViewById(R.id.tv_sent_time);
            imgView_dp=itemView.findViewById(R.id.imageView_sentProImage);

        }
    }
}
