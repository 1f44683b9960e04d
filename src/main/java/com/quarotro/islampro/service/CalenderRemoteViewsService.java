/*
 * Every request from the widget host gets a new CalendarWidgetFactory built with the application
 * context; the intent is not read.
 */
package com.quarotro.islampro.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import unnamed.CalendarWidgetFactory;

/** The older calendar widget's pages: the current Hijri month's days, as CalendarWidgetService gives them. */
public class CalenderRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new CalendarWidgetFactory(getApplicationContext());
    }
}
