package com.selsanex.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server replies kept in memory by URL for the life of the process.
 */
public class CacheManager
{
    private final Map<String, byte[]> replies = new ConcurrentHashMap<String, byte[]>();

    public byte[] get(String url)
    {
        return replies.get(url);
    }

    public void put(String url, byte[] data)
    {
        replies.put(url, data);
    }

    public boolean contains(String url)
    {
        return replies.containsKey(url);
    }
}
