package com.selsanex.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;

import com.selsanex.settings.Constants;
import com.selsanex.utils.LogUtils;

import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Fetches and parses the server's replies.
 */
public class NetworkManager
{
    /**
     * The pull-to-refresh layout of the screen in front, set by it while it is resumed.
     */
    public SwipeRefreshLayout swipeRefreshLayout;

    private final Context context;

    public NetworkManager(Context context)
    {
        this.context = context;
    }

    /**
     * GETs the url and feeds the reply to the handler (a null handler only sends the request). With
     * useCache the reply is kept by URL and a kept reply is used instead of asking again; a request
     * without useCache refreshes a reply that is already kept. An HTTP error status throws.
     */
    public void parseXmlStream(boolean useCache, String url, DefaultHandler handler) throws Exception
    {
        CacheManager cacheManager = ApplicationManager.getInstance().getCacheManager();
        byte[] reply = useCache ? cacheManager.get(url) : null;
        if (reply == null) {
            reply = get(url);
            if (useCache || cacheManager.contains(url)) {
                cacheManager.put(url, reply);
            }
        }
        if (handler != null) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            parser.parse(new ByteArrayInputStream(reply), handler);
        }
    }

    /**
     * The image at url; a 1x1 bitmap, which the screens treat as "no cover", when it can't be had.
     */
    public Bitmap createBitmap(String url)
    {
        Bitmap bitmap = null;
        try {
            byte[] data = get(url);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            LogUtils.d("load image " + url, e);
        }
        return bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    @SuppressWarnings("deprecation")
    public boolean isInternetAvailable()
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private byte[] get(String url) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(Constants.DEFAULT_TIMEOUT);
            connection.setReadTimeout(Constants.DEFAULT_TIMEOUT);
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
