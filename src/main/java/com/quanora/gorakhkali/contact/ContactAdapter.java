/*
 * Binds a list of ContactModel entries to contact cards: a circular thumbnail loaded with Glide,
 * plus name, designation, phone and email. Tapping the card or its popup icon opens the same popup
 * menu. Before showing the menu, the click handler copies that row's phone and email into adapter
 * fields. MyMenuItemClickListener reads those fields to open the dialer or an email composer, so
 * the menu always acts on the most recently tapped row.
 */
package com.quanora.gorakhkali.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.helper.CircleTransformGlide;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> {
    /**
     * Held by reference, not copied; the adapter reads it directly for counts and binding.
     */
    public List<ContactModel> contactModelList;
    private Context context;
    /**
     * Shared by all rows: set in a click handler just before a menu opens and read when a menu
     * item is chosen.
     */
    String contact_no,email_id;


    public ContactAdapter(List<ContactModel> contactModelList, Context context) {
        this.context = context;
        this.contactModelList = contactModelList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_contact_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ContactModel contactModel = contactModelList.get(position);
        String data = contactModel.getImage();

        // The placeholder shows while the image loads, a half-size thumbnail request comes first,
        // and both the source and the circled result are disk-cached.
        Glide.with(context).load(data).placeholder(R.drawable.unknown_user)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.5f)
                .transform(new CircleTransformGlide(context))
                .into(holder.img);

        holder.name.setText(contactModel.getName());
        holder.designation.setText(contactModel.getDesignation());
        holder.phone.setText(contactModel.getContact());
        holder.email.setText(contactModel.getEmail());

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time from the model captured for this position, so the menu
                // targets the row that was tapped.
                contact_no = contactModel.getContact();
                email_id = contactModel.getEmail();
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
                popup.show();
            }
        });

        // The popup icon gives a second way to open the same menu as tapping the card.
        holder.popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact_no = contactModel.getContact();
                email_id = contactModel.getEmail();
                PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.popup_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new MyMenuItemClickListener());
                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, designation, phone, email;
        ImageView img, popup;
        CardView row;

        public MyViewHolder(View view) {
            super(view);
            row = view.findViewById(R.id.row_contact);
            img = view.findViewById(R.id.img_contact);
            name = view.findViewById(R.id.tv_contact_name);
            designation = view.findViewById(R.id.tv_contact_designation);
            phone = view.findViewById(R.id.tv_contact_number);
            email = view.findViewById(R.id.tv_contact_email);
            popup = view.findViewById(R.id.popup);
        }
    }


    /**
     * An inner class, so it can read contact_no, email_id and context from the enclosing adapter.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.call_pop:
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + contact_no));
                    // NEW_TASK is needed because the intent is started from the application
                    // context rather than an activity.
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    context.getApplicationContext().startActivity(callIntent);
                    return true;
                case R.id.email_pop:
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // EXTRA_EMAIL expects an array of recipient addresses, here the single stored
                    // address.
                    intent.putExtra(Intent.EXTRA_EMAIL,  new String[]{email_id});
                    context.startActivity(intent);
                    return true;

            }

            // Items not handled here return false so the menu can process them itself.
            return false;
        }
    }
}
