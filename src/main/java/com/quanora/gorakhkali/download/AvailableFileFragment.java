/*
 * Lists the files in an app-named downloads folder on external storage and refreshes on resume or
 * on a swipe. onResume calls permission_check, which calls getfile directly or after the storage
 * permission is granted. getfile collects the plain files in the folder, and prepareData turns
 * them into AvailableModel rows behind a new AvailableAdapter, stopping the refresh spinner.
 * Refusing the permission closes the host activity.
 */
package com.quanora.gorakhkali.download;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanora.gorakhkali.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AvailableFileFragment extends Fragment {

    protected List<AvailableModel> availableModelList = new ArrayList<>();
    /**
     * Holds the raw files between getfile and prepareData; getfile clears it only when the folder
     * exists.
     */
    private ArrayList<File> fileList = new ArrayList<File>();
    RecyclerView recyclerView;
    protected AvailableAdapter availableAdapter;
    SwipeRefreshLayout swipe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_available_file,container,false);
        recyclerView= view.findViewById(R.id.recycler_view_available);
        swipe= view.findViewById(R.id.swipe_available);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe.setRefreshing(true);
                getfile();
            }
        });
        return view;
    }

    private void prepareData() {

        availableModelList.clear();
        // Iterating backwards puts the last entry that listFiles returned at the top; listFiles
        // itself has no guaranteed order.
        for (int i=fileList.size()-1;i>=0;i--) {
            String _filename = fileList.get(i).getName();
            String _path = fileList.get(i).getAbsolutePath();
            // The extension is taken from the last dot, so "a.b.lptfile" gives ".lptfile" and is
            // hidden. A name with no dot gives "" and is kept. The comparison is case-sensitive.
            int dotIndex = _filename.lastIndexOf(".");
            String extension = dotIndex >= 0 ? _filename.substring(dotIndex) : "";
            if (!extension.equals(".lptfile")) {
                AvailableModel availableModel = new AvailableModel(_filename, _path);
                availableModelList.add(availableModel);
            }

        }
        swipe.setRefreshing(false);

        // The layout manager and adapter are rebuilt on every load instead of being notified of
        // changes.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        availableAdapter = new AvailableAdapter(availableModelList, getContext());
        recyclerView.setAdapter(availableAdapter);
    }


    private void permission_check(){
        // Below API 23 the permission is granted at install, so no runtime request is needed.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The fragment's own requestPermissions sends the answer to
                // onRequestPermissionsResult below, with code 100.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                getfile();
            }
        } else {
            getfile();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // grantResults can be empty when the request is interrupted, which is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    getfile();
                }
                else  {
                    Toast.makeText(getActivity(), "Permission was not granted. :(", Toast.LENGTH_SHORT).show();
                    // Denial finishes the whole host activity, not just this fragment.
                    getActivity().finish();
                }
                break;
        }
    }

    public void getfile() {
        // With an app name of "X" the folder is "<external storage>/X Downloads/", so renaming the
        // app string changes the folder that is read.
        File folder = new File(Environment.getExternalStorageDirectory()+"/"+ getResources().getString(R.string.app_name)+" Downloads/");
        if(folder.exists()){
            fileList.clear();
            File [] files = folder.listFiles();
            // Only plain files are listed; subfolders are logged and skipped, and their contents
            // are not read. A folder that can't be listed gives null and shows an empty list.
            for (int i = 0; files != null && i < files.length; i++){
                if(files[i].isFile()){
                    fileList.add(files[i]);
                }
                else if(files[i].isDirectory()){
                    System.out.println("Directory " + files[i].getName());
                }
            }
            prepareData();
        }
        else{
            // A missing folder only stops the spinner; any rows already shown stay as they were.
            swipe.setRefreshing(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Running the check on every resume reloads the list after the user returns from another
        // app or screen.
        permission_check();
    }

    public String getSavedOrg(){
        // Reads "name" from the "Users" preferences and returns null when nothing is stored;
        // getContext must be non-null, so call this only while the fragment is attached.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Users",Context.MODE_PRIVATE);
        return sharedPreferences.getString("name", null);
    }

}
