/*
 * Supplies collection widgets with their row views by returning a new StackRemoteViewsFactory2,
 * built from the application context and the binding intent, on each request.
 */
package com.quanora.gorakhkali.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class StackWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StackRemoteViewsFactory2(this.getApplicationContext(), intent);
    }

}
