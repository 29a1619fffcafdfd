/*
 * Downloads one file per start request over HTTP into an app-named folder on external storage,
 * while a foreground notification shows progress. onCreate promotes the service first.
 * onStartCommand builds the final and temporary paths from the title extra, keeps both inside the
 * folder, and calls download(). download() streams into the temporary file on a worker thread and
 * posts to two main-thread Handlers. One Handler redraws the progress bar; the other renames the
 * file, sends a local broadcast and stops the service on success, or shows an error notification
 * on failure.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.helper.ConnectionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Service_AssigmentsDownload extends Service {
    /**
     * Set true by download() and read by onStartCommand; once true, later requests to this
     * instance only show a wait toast.
     */
    boolean downloading;
    /**
     * directory is the download folder. file is the final path, and if it exists the download is
     * skipped. tempFile receives the bytes and is renamed onto file on success.
     */
    File directory, file, tempFile;
    String link, title;
    HttpURLConnection con;
    InputStream in;
    FileOutputStream out;

    //Progress Bar
    NotificationManager mNotifyManager;
    /**
     * One builder serves the foreground notification and every progress update, all posted under
     * id 1456, so each update replaces the same notification.
     */
    NotificationCompat.Builder bBuilder;
    /**
     * total counts bytes written so far. fileLength holds the value from getContentLength, which
     * is -1 when the length is missing or above the int range.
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
        // setOnlyAlertOnce keeps the many re-posts of this notification during a download from
        // alerting each time, and setOngoing stops the user swiping it away.
        bBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_file_download).setContentTitle(getResources().getString(R.string.institution_name)).setPriority(Notification.PRIORITY_MAX).setContentText("Downloading file...").setOngoing(true).setOnlyAlertOnce(true);
        Notification notification = bBuilder.build();
        // These flags reach only the notification used below Android 8.0; the other branch builds
        // a fresh one from bBuilder.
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
            startForeground(1456, bBuilder.build());
        } else {
            startForeground(1456, notification);
        }

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d("ddd", "onStarted");
        if (intent != null) {
            if (!downloading) {
                title = intent.getStringExtra("title");
                // The title extra is used as given. For title "notes.pdf", the final file is
                // ".../<app name> Downloads/notes.pdf" and the temporary one is
                // "notes.pdf.lptfile" in the same folder.
                directory = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + " Downloads");
                tempFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + " Downloads/" + title + ".lptfile");
                file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + " Downloads/" + title);
                // A title such as "../x" would resolve outside the folder; both paths are checked
                // because each is built separately.
                if (!isInsideDirectory(directory, file) || !isInsideDirectory(directory, tempFile)) {
                    Toast.makeText(this, "Error downloading " + title, Toast.LENGTH_SHORT).show();
                    stopSelf();
                    // Returning before download() leaves downloading false, so the next request to
                    // this instance is still accepted.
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
     * Expects onStartCommand to have set title, link and the three paths. It runs on the main
     * thread, so both Handlers below bind to the main looper and may update notifications and show
     * toasts.
     */
    public void download() {
        downloading = true;
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message m) {
                // what 0 comes from the worker after the read loop ends; 1 comes from its
                // IOException handler.
                if (m.what == 0) {
                    Toast.makeText(Service_AssigmentsDownload.this, "File Successfully Downloaded", Toast.LENGTH_SHORT).show();
                    bBuilder.setContentText("Download Completed");
                    bBuilder.setProgress(0, 0, false);
                    mNotifyManager.notify(1456, bBuilder.build());
                    showNotification("Download Completed", true);
                    tempFile.renameTo(new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + " Downloads/" + title));
                    // Only receivers registered with LocalBroadcastManager for this action hear
                    // that the download finished.
                    Intent intent = new Intent("com.leadingprotech.assignment.downloaded");
                    LocalBroadcastManager.getInstance(Service_AssigmentsDownload.this).sendBroadcast(intent);
                    stopSelf();
                } else if (m.what == 1) {
                    Toast.makeText(Service_AssigmentsDownload.this, "Error downloading " + title, Toast.LENGTH_SHORT).show();
                    // This branch does not stop the service; the worker calls stopSelf itself
                    // right after posting this message.
                    showNotification("Error downloading " + title, false);
                }

            }
        };

        //Progress Bar
        bBuilder.setContentText("Downloading " + title);
        bBuilder.setProgress(100, 0, false);
        mNotifyManager.notify(1456, bBuilder.build());
        final Handler progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The long cast keeps total * 100 from overflowing int: 30,000,000 bytes would
                // give 3,000,000,000. For example, 512,000 of 1,024,000 bytes gives 50.
                // The worker sends the bytes read in arg1 and the length in arg2; an unknown
                // length (-1) shows a bar without a percentage.
                bBuilder.setProgress(100, msg.arg2 > 0 ? (int) (((long) msg.arg1 * 100) / msg.arg2) : 0, msg.arg2 <= 0);
                mNotifyManager.notify(1456, bBuilder.build());
            }
        };

        // An existing final file skips the network entirely. The temporary file is not checked,
        // and FileOutputStream truncates any leftover from an earlier attempt.
        if (!file.exists())
            if (new ConnectionManager(this).isNetworkConnected()) {
                // start() returns at once, so the "started" toast below appears before any bytes
                // arrive.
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

                            // Created on first use; if mkdirs fails, opening tempFile throws and
                            // the catch below reports the error.
                            if (!directory.exists())
                                directory.mkdirs();

                            out = new FileOutputStream(tempFile);
                            // Each read posts one progress message, so a 1,024,000-byte file
                            // produces at least 1,000 notification updates.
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
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * stops a sibling such as "A Downloads2" from matching the base ".../A Downloads/". Example:
     * ".../A Downloads/../x" becomes ".../x", which lacks the prefix, so the result is false. A
     * path that cannot be canonicalized also yields false.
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
        // Removes the ongoing notification 1456; the result notification posted under id 0 stays.
        stopForeground(true);
        Log.d("ddd", "onDestroyed");
        super.onDestroy();
    }

    /**
     * Posts a separate, auto-cancelling result notification with the default sound and an icon
     * chosen by success. It always uses id 0, as Service_Download does, so a newer result from
     * either service replaces an older one.
     */
    public void showNotification(String msg, boolean success) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.institution_name))
                .setContentText(msg)
                .setSmallIcon(success ? R.drawable.ic_file_downloaded : R.drawable.ic_file_download_error)
                .setSound(defaultSoundUri).setAutoCancel(true);
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = getApplicationContext().getString(R.string.default_notification_channel_id);
            // Uses the same channel id as makeForeground, so both notifications share one channel;
            // here the title is passed as the name.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(getString(R.string.default_notification_channel_desc));
            mNotifyMgr.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(CHANNEL_ID);
        }

        mNotifyMgr.notify(0, notificationBuilder.build());
    }

}
