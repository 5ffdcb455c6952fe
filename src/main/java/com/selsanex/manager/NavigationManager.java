package com.selsanex.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts screens and hands the next one its object (a bib, a bib id, a list...), which it reads
 * with getSharedObject(). The list-reload flag tells a list screen that an action on the screen above
 * took away the bib it opened, so the list reloads.
 */
public class NavigationManager
{
    private Object sharedObject;
    private boolean removed;
    private boolean listReloadNeeded;

    public void startActivity(Context context, Class<?> activityClass)
    {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startActivity(Context context, Class<?> activityClass, Object sharedObject)
    {
        this.sharedObject = sharedObject;
        startActivity(context, activityClass);
    }

    public Object getSharedObject()
    {
        return sharedObject;
    }

    public void setSharedObject(Object sharedObject)
    {
        this.sharedObject = sharedObject;
    }

    public void setRemoved(boolean removed)
    {
        this.removed = removed;
    }

    public boolean isListReloadNeeded()
    {
        return listReloadNeeded;
    }

    public void setListReloadNeeded(boolean listReloadNeeded)
    {
        this.listReloadNeeded = listReloadNeeded;
    }
}
