/*
 * Downloads one file over HTTP into an app-named folder on external storage, naming it from the
 * title and extension extras, while a foreground notification shows progress. onCreate promotes
 * the service. onStartCommand builds the paths, keeps them inside the folder, and calls
 * download(), which streams into a temporary file on a worker thread. The worker reports progress
 * and the result through two main-thread Handlers. On success the temporary file is renamed to its
 * final name before the service stops.
 */
package com.quanora.gorakhkali.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.helper.ConnectionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Service_Download extends Service {

    /**
     * Set true in download(); onStartCommand then answers further requests to this instance with a
     * wait toast.
     */
    boolean downloading;
    File directory, file, tempFile;
    /**
     * extenstion is appended after a dot to the final name only; the temporary name uses the title
     * alone.
     */
    String title, extenstion, link;
    HttpURLConnection con;
    InputStream in;
    FileOutputStream out;

    //Progress Bar
    NotificationManager mNotifyManager;
    /**
     * Shared by the foreground notification and every progress update under id 1455. This differs
     * from the 1456 used by Service_AssigmentsDownload, so the two services' bars do not overwrite
     * each other.
     */
    NotificationCompat.Builder bBuilder;
    /**
     * fileLength comes from getContentLength, which returns -1 when the length is missing or above
     * the int range.
     */
    int total = 0, fileLength;

    @Override
    public void onCreate() {
        super.onCreate();
        makeForeground();
        Log.d("ddd", "onCreated");
    }

    private void makeForeground() {
        //Progress Bar
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // setOnlyAlertOnce keeps each progress re-post silent after the first alert, and
        // setOngoing keeps the notification from being swiped away.
        bBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_file_download).setContentTitle(getResources().getString(R.string.institution_name)).setPriority(Notification.PRIORITY_MAX).setContentText("Downloading file...").setOngoing(true).setOnlyAlertOnce(true);
        Notification notification = bBuilder.build();
        // Applied only to the notification used below Android 8.0; the other branch rebuilds from
        // bBuilder without these flags.
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 the progress notification needs the app's channel, and the service
            // is promoted with it under the same id.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String CHANNEL_ID = getString(R.string.default_notification_channel_id);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(getString(R.string.default_notification_channel_desc));
            notificationManager.createNotificationChannel(notificationChannel);
            bBuilder.setChannelId(CHANNEL_ID);
            startForeground(1455, bBuilder.build());
        } else {
            startForeground(1455, notification);
        }

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d("ddd", "onStarted");
        if (intent != null) {
            if (!downloading) {
                title = intent.getStringExtra("title");
                extenstion = intent.getStringExtra("extension");
                directory = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + " Downloads");
                tempFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + " Downloads/" + title + ".lptfile");
                // Example: title "report" and extension "pdf" give the final file "report.pdf" and
                // the temporary file "report.lptfile" in the download folder. A missing extension
                // extra is null, and string concatenation turns the name into "report.null".
                file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + " Downloads/" + title + "." + extenstion);
                // Rejects a title or extension containing ".." that would place either file
                // outside the folder.
                if (!isInsideDirectory(directory, file) || !isInsideDirectory(directory, tempFile)) {
                    Toast.makeText(this, "Error downloading " + title + "." + extenstion, Toast.LENGTH_SHORT).show();
                    stopSelf();
                    // Leaving before download() keeps downloading false, so a corrected request
                    // can still start.
                    return START_STICKY;
                }
                link = intent.getStringExtra("link");
                download();
            } else
                Toast.makeText(this, "Please wait, another download is in progress.", Toast.LENGTH_SHORT).show();
        } else
            stopSelf();
        return START_STICKY;
    }

    /**
     * Needs title, extenstion, link and the three paths set by onStartCommand. It is called on the
     * main thread, so the no-argument Handlers below attach to that looper and can update
     * notifications and show toasts.
     */
    public void download() {
        downloading = true;
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message m) {
                // 0 is posted after the read loop completes; 1 is posted from the worker's catch
                // block.
                if (m.what == 0) {
                    Toast.makeText(Service_Download.this, "File Successfully Downloaded", Toast.LENGTH_SHORT).show();
                    bBuilder.setContentText("Download Completed");
                    bBuilder.setProgress(0, 0, false);
                    mNotifyManager.notify(1455, bBuilder.build());
                    showNotification("Download Completed", true);
                    // Renames onto the same path as file, so a later request for this name ends at
                    // the existence check.
                    tempFile.renameTo(new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + " Downloads/" + title + "." + extenstion));
                    stopSelf();
                } else if (m.what == 1) {
                    Toast.makeText(Service_Download.this, "Error downloading " + title + "." + extenstion, Toast.LENGTH_SHORT).show();
                    showNotification("Error downloading " + title + "." + extenstion, false);
                }

            }
        };

        //Progress Bar
        bBuilder.setContentText("Downloading " + title + "." + extenstion);
        bBuilder.setProgress(100, 0, false);
       mNotifyManager.notify(1455, bBuilder.build());
        final Handler progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The cast to long avoids int overflow in total * 100 for files over about 21 MB.
                // For example, 750,000 of 3,000,000 bytes gives 25.
                // The worker sends the bytes read in arg1 and the length in arg2; an unknown
                // length (-1) shows a bar without a percentage.
                bBuilder.setProgress(100, msg.arg2 > 0 ? (int) (((long) msg.arg1 * 100) / msg.arg2) : 0, msg.arg2 <= 0);
                mNotifyManager.notify(1455, bBuilder.build());
            }
        };

        // Only the final name is checked; a leftover temporary file is truncated when
        // FileOutputStream reopens it.
        if (!file.exists())
            if (new ConnectionManager(this).isNetworkConnected()) {
                // start() returns at once, so the toast below shows while the transfer runs in the
                // background.
                new Thread() {
                    public void run() {
                        try {
                            URL url = new URL(link);
                            con = (HttpURLConnection) url.openConnection();
                            con.setRequestMethod("GET");
                            con.setDoInput(true);
                            con.connect();
                            in = con.getInputStream();
                            fileLength = con.getContentLength();
                            System.out.println(con.getResponseCode());

                            // If the folder cannot be created, opening tempFile throws and the
                            // error path below runs.
                            if (!directory.exists())
                                directory.mkdirs();

                            out = new FileOutputStream(tempFile);
                            // One progress message per read, so a 3,000,000-byte body sends at
                            // least 2,930 updates (3,000,000 / 1,024, rounded up).
                            byte[] buf = new byte[1024];

                            total = 0;
                            int len;
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                                total += len;
                                progressHandler.sendMessage(progressHandler.obtainMessage(0, total, fileLength));
                            }
                            //File Downloaded
                            handler.sendEmptyMessage(0);
                            total = 0;
                        } catch (IOException e) {
                            handler.sendEmptyMessage(1);
                            e.printStackTrace();
                            stopSelf();
                        } finally {
                            // Closed and disconnected whether the download ended or failed.
                            try {
                                if (in != null) in.close();
                                if (out != null) out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (con != null) con.disconnect();
                        }
                    }
                }.start();
                Toast.makeText(this, "Download has started!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Connection Error!", Toast.LENGTH_SHORT).show();
                stopSelf();
            }
        else {
            Toast.makeText(this, "File Already Exists", Toast.LENGTH_SHORT).show();
            stopSelf();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The separator
     * appended to base keeps a sibling folder whose name merely starts with the same text from
     * matching. A path that cannot be canonicalized counts as outside.
     */
    private boolean isInsideDirectory(File dir, File f) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Takes down ongoing notification 1455; the result notification under id 0 is left for the
        // user.
        stopForeground(true);
        Log.d("ddd", "onDestroyed");
        super.onDestroy();
    }

    /**
     * Posts a result notification with sound, auto-cancel and a success or error icon. It always
     * uses id 0, which Service_AssigmentsDownload also uses, so the latest result from either
     * service replaces the earlier one.
     */
    public void showNotification(String msg, boolean success) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.institution_name))
                .setContentText(msg)
                .setSmallIcon(success?R.drawable.ic_file_downloaded:R.drawable.ic_file_download_error)
                .setSound(defaultSoundUri).setAutoCancel(true);
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = getApplicationContext().getString(R.string.default_notification_channel_id);
            // The channel id matches the one in makeForeground, so this reuses that channel,
            // passing the title as its name.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(getString(R.string.default_notification_channel_desc));
            mNotifyMgr.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(CHANNEL_ID);
        }

        mNotifyMgr.notify(0, notificationBuilder.build());
    }
}
