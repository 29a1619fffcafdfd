/*
 * Fades in the logo, reads the logged-in accounts from nBulletinDatabase and opens the API-token
 * preferences in onCreate, then a runnable posted on the handler picks the next screen. When the
 * chooser is needed, showAccountChooserDialog lists the same account snapshot through an
 * AccountChooserAdapter, and its add-account button opens LoginActivity and finishes the splash.
 * onDestroy clears the handler and dismisses the dialog, so both are tied to this activity's
 * lifetime.
 */
package com.quanora.gorakhkali;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.account_chooser.AccountChooserAdapter;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;
import com.quanora.gorakhkali.database_models.LoginModel;
import com.quanora.gorakhkali.helper.Config;
import com.quanora.gorakhkali.helper.ConnectionManager;
import com.quanora.gorakhkali.login.LoginActivity;
import com.quanora.gorakhkali.navigation.Activity_Accounts;
import com.quanora.gorakhkali.navigation.NavActivity;

import java.util.List;

public class SplashScreen extends AppCompatActivity {

    ConnectionManager connectionManager;
    nBulletinDatabase db;

    String saved;

    ImageView imageView_institution;

    ProgressBar progressBar;

    String URL_2= Config.BASE_URL;

    SharedPreferences sharedPreferences;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Used both as the preferences file name and as the key of the token inside that file.
     */
    public static final String SP_NAME_API_TOKEN="apiToken";

    Dialog dialog_accountChooser;
    /**
     * Built when the activity is constructed on the main thread, so its posted runnable runs on
     * the main looper.
     */
    Handler handler = new Handler();

    public String client_name;
    public String tag;
    public String passkey;
    public String cid;
    public String img_url;

    Boolean loaded_state;

    public AccountChooserAdapter accountChooserAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        db=new nBulletinDatabase(this);

        // Read once here; the delayed runnable and the chooser both use this snapshot, so accounts
        // saved during the wait are not seen.
        List<LoginModel> loginModelList=db.getLoggedInAccounts();

        sharedPreferences=getSharedPreferences(SP_NAME_API_TOKEN, Context.MODE_PRIVATE);

        imageView_institution=findViewById(R.id.imgView_nBulletin);

        // The 1700 ms fade ends before the 2500 ms hand-off below, so the logo is fully shown
        // before the next screen opens.
        imageView_institution.animate().alpha(1.00f).setDuration(1700).start();

        // After 2.5 s: no saved accounts goes to NavActivity, accounts with a blank token show the
        // chooser, otherwise Activity_Accounts. The splash finishes in every branch except the
        // chooser, which stays until the user acts. Leaving the splash first cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (loginModelList.size()==0){

                    Intent intent=new Intent(SplashScreen.this,NavActivity.class);
                    // SINGLE_TOP reuses an existing NavActivity only if it is already at the top
                    // of the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
                else {
                    // A missing token and one made only of whitespace both count as blank, because
                    // the default is the empty string and the value is trimmed.
                    if (sharedPreferences.getString(SP_NAME_API_TOKEN,"").trim().equals("")) {
                        showAccountChooserDialog(loginModelList);
                    }
                    else {
                        Intent intent = new Intent(SplashScreen.this, Activity_Accounts.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                }

            }
        }, 2500);

    }

    /**
     * Builds and shows the chooser over the given accounts while the splash stays open behind it.
     */
    public void showAccountChooserDialog(final List<LoginModel> loginModelList){

       dialog_accountChooser=new Dialog(SplashScreen.this);
        dialog_accountChooser.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_accountChooser.setContentView(R.layout.dialog_accountchooser);
        dialog_accountChooser.setCanceledOnTouchOutside(true);
        // Order matters: setCanceledOnTouchOutside(true) also makes the dialog cancelable, and
        // this later call turns that off again, so neither back nor an outside touch closes it.
        dialog_accountChooser.setCancelable(false);
        final RecyclerView recyclerView=dialog_accountChooser.findViewById(R.id.recyclerView_accountChooserDialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // When reached from the delayed runnable this is already the main thread, so the adapter
        // is set at once, before the dialog is shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                accountChooserAdapter=new AccountChooserAdapter(loginModelList,SplashScreen.this);
                recyclerView.setAdapter(accountChooserAdapter);

            }
        });

        Button button_addAccount=dialog_accountChooser.findViewById(R.id.button_dialog_addaccount);
        button_addAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(SplashScreen.this,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Finishing leads to onDestroy, which dismisses the dialog.
                finish();
            }
        });

        dialog_accountChooser.show();

    }

    /**
     * Cancels the pending hand-off and closes the chooser, so neither outlives the splash.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (dialog_accountChooser != null) dialog_accountChooser.dismiss();
        super.onDestroy();
    }

}
