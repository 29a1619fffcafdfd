/*
 * Feeds a collection widget from the notice table. Before drawing, the system calls
 * onDataSetChanged, which replaces the list with a fresh read from nBulletinDatabase. getCount and
 * getViewAt then build one widget_notice_row per notice that shows only its title, and onDestroy
 * empties the list.
 */
package com.quanora.gorakhkali.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;
import com.quanora.gorakhkali.notice.NoticeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One widget row per stored notice title, newest first; the list is read again on every
 * onDataSetChanged.
 */
public class StackRemoteViewsFactory2 implements RemoteViewsService.RemoteViewsFactory {
    private Context context;
    /**
     * Starts empty, so getCount is 0 until the first onDataSetChanged.
     */
    private List<NoticeModel> noticeList = new ArrayList<>();

    public StackRemoteViewsFactory2(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // The system calls this off the main thread, so a synchronous database read is acceptable
        // here.
        noticeList = nBulletinDatabase.getInstance(context).getNotice();
    }

    @Override
    public void onDestroy() {
        noticeList.clear();
    }

    @Override
    public int getCount() {
        return noticeList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_notice_row);
        // position must be below getCount; only the title is set, and the row has no click intent.
        remoteViews.setTextViewText(R.id.widget_notice_title, noticeList.get(position).getTitle());
        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a notice inserted at the top shifts every later id by
        // one.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
