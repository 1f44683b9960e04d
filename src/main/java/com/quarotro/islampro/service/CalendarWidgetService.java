/*
 * Supplies the home-screen widget's RemoteViews factory, built on the application context and
 * ignoring the binding intent.
 */
package com.quarotro.islampro.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import unnamed.CalendarWidgetFactory;

public final class CalendarWidgetService
extends RemoteViewsService
{


    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent paramIntent)
    {
        RemoteViewsFactory factory =  new CalendarWidgetFactory(getApplicationContext());
        return factory;
    }

}
