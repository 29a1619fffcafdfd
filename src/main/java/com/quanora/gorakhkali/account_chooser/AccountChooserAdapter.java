/*
 * Shows each stored login as a row with its full name, class and photo, and makes the tapped
 * account the active one. A tap writes that account's API token into the private "apiToken"
 * preferences file under the same key. It then opens the accounts screen and closes the screen
 * that hosts the list. Any screen that later reads that preference, such as the assignment list,
 * then works for the chosen account.
 */
package com.quanora.gorakhkali.account_chooser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.SplashScreen;
import com.quanora.gorakhkali.database_models.LoginModel;
import com.quanora.gorakhkali.navigation.Activity_Accounts;

import java.util.List;

public class AccountChooserAdapter extends RecyclerView.Adapter<AccountChooserAdapter.MyViewHolder> {
    /**
     * Serves both as the preferences file name and as the key inside it. Readers of the token must
     * use the same pair.
     */
    public static final String SP_NAME_API_TOKEN = "apiToken";
    List<LoginModel> loginModelList;
    SharedPreferences sharedPreferences;
    private Context context;

    public AccountChooserAdapter(List<LoginModel> loginModelList, Context context) {
        this.context = context;
        this.loginModelList = loginModelList;
        // Opened once here and shared by every row's click handler.
        sharedPreferences = context.getSharedPreferences(SP_NAME_API_TOKEN, Context.MODE_PRIVATE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_loggedin, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Captured as final so the click listener set below keeps the account for this position,
        // even after the holder is rebound.
        final LoginModel loginModel = loginModelList.get(position);
        holder.title.setText(loginModel.getFull_name());
        holder.className.setText(loginModel.getClass_name());
        // Glide loads asynchronously into the row's view. The 0.5 thumbnail multiplier shows a
        // half-size version first, and DiskCacheStrategy.ALL keeps both the source and the resized
        // image on disk.
        Glide.with(context)
                .load(loginModel.getImage())
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() updates the in-memory preference at once and writes to disk in the
                // background, so the screen started next already reads the new token.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(SP_NAME_API_TOKEN, loginModel.getApi_token());
                editor.apply();
                // The context given to the constructor must be a SplashScreen, because once the
                // accounts screen is started the handler casts it to finish it.
                Intent dashboard = new Intent(v.getContext(), Activity_Accounts.class);
                dashboard.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                v.getContext().startActivity(dashboard);
                ((SplashScreen) context).finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        return loginModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView className, title;
        CircularImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.cardview_list_title);
            className = view.findViewById(R.id.tv_dialog_class);
            imageView = view.findViewById(R.id.cardview_image);

        }
    }

}
