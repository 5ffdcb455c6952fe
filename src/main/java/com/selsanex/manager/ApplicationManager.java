/*
 * Sets the static instance in onCreate and builds the cache, network, session and navigation
 * managers there, so getInstance() returns null until the platform has created the Application and
 * run onCreate. The Volley queue is made on first request instead. The two branch lists are
 * volatile and replaced whole by loadBranches, so a reader sees either the old list or the new
 * one.
 */
package com.selsanex.manager;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selsanex.BuildConfig;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCBranchInfo;

import java.util.Collections;
import java.util.List;

/**
 * The app's Application: holds the managers shared by all screens and the branches once loaded.
 */
public class ApplicationManager extends Application
{
    private static ApplicationManager instance;

    private NetworkManager networkManager;
    private CacheManager cacheManager;
    private SessionManager sessionManager;
    private NavigationManager navigationManager;
    private RequestQueue requestQueue;

    /**
     * Both lists start as immutable empty lists, so callers can iterate over them before loading.
     */
    private volatile List<BCBranchInfo> branches = Collections.emptyList();
    private volatile List<BCBranchInfo> pickupBranches = Collections.emptyList();

    public static ApplicationManager getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        cacheManager = new CacheManager();
        networkManager = new NetworkManager(this);
        sessionManager = new SessionManager();
        navigationManager = new NavigationManager();
    }

    public Context getContext()
    {
        return instance;
    }

    public NetworkManager getNetworkManager()
    {
        return networkManager;
    }

    public CacheManager getCacheManager()
    {
        return cacheManager;
    }

    public SessionManager getSessionManager()
    {
        return sessionManager;
    }

    public NavigationManager getNavigationManager()
    {
        return navigationManager;
    }

    /**
     * Synchronized so that concurrent first calls still share one queue.
     */
    public synchronized RequestQueue getRequestQueue()
    {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * All branches, for the maps and lists. Empty until loadBranches() has run.
     */
    public List<BCBranchInfo> getBranches()
    {
        return branches;
    }

    /**
     * The library's own branches, where holds can be picked up.
     */
    public List<BCBranchInfo> getPickupBranches()
    {
        return pickupBranches;
    }

    /**
     * Blocks on the network: call it off the main thread.
     */
    public void loadBranches() throws Exception
    {
        // The two calls run in order; if the second throws, branches already holds the new list
        // while pickupBranches keeps the old one.
        BCApi api = new BCApi();
        branches = api.getBranches();
        pickupBranches = api.getLibraryBranches();
    }

    public boolean languageSupported(String language)
    {
        // A membership test against the build-time language list.
        return BuildConfig.ADDITIONAL_LANGUAGES.contains(language);
    }
}
