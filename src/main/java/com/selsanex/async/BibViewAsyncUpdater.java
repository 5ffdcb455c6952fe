/*
 * Loads row content on one daemon worker thread and paints it on the main thread. updateBibView
 * blanks the row and pushes it onto the front of the deque. The worker takes rows from the front,
 * skips those whose image tag no longer holds the bib's id, and fetches the cover, status and
 * rating with a fresh BCApi. It then posts the result through a main-looper Handler, which checks
 * the tag again before touching the views. The deque and the views' tags are the state the two
 * threads share.
 */
package com.selsanex.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.selsanex.adapter.BibsListAdapter;
import com.selsanex.api.BCApi;
import com.selsanex.api.Bib;
import com.selsanex.api.Format;
import com.selsanex.api.Status;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.utils.LogUtils;
import com.selsanex.utils.StringUtils;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Fills list rows in the background: the cover, the availability status (rows with a status view)
 * and the user's own rating (rows with a rating bar). A row gets the results only while its image
 * is still tagged with the bib's id, i.e. it has not been recycled for another bib meanwhile. Rows
 * wait in a queue until start() and while stopped; the newest row is served first.
 */
public class BibViewAsyncUpdater
{
    /**
     * False for a forced refresh: replies are fetched again.
     */
    public volatile boolean useCache = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The deque is used as a stack, with rows entering and leaving at the front: after A, B and
     * then C are queued, C is loaded first. It has no bound, and rows of recycled holders stay in
     * it until they are taken and skipped.
     */
    private final LinkedBlockingDeque<Row> queue = new LinkedBlockingDeque<Row>();
    private Thread worker;

    public BibViewAsyncUpdater(Context ctx)
    {
    }

    /**
     * This must run on the UI thread because it touches views. holder.image must carry
     * bib.getBcId() as its tag by the time the worker takes the row, or the row is skipped. The
     * rating bar is not reset here.
     */
    public void updateBibView(Bib bib, BibsListAdapter.ViewHolder holder)
    {
        showCover(holder, null, true);
        if (holder.status != null) {
            holder.status.setText("");
        }
        queue.addFirst(new Row(bib, holder));
    }

    public synchronized void start()
    {
        if (worker == null) {
            worker = new Thread("BibViewAsyncUpdater") {
                @Override
                public void run() {
                    while (!isInterrupted()) {
                        try {
                            // Blocks while the deque is empty; an interrupt during the wait ends
                            // the thread.
                            Row row = queue.takeFirst();
                            // Rows rebound to another bib are dropped without any network call.
                            if (row.isCurrent()) {
                                load(row);
                            }
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            };
            worker.setDaemon(true);
            worker.start();
        }
    }

    public synchronized void stop()
    {
        // Queued rows are kept for the next start(), and a row already being loaded may still post
        // its result.
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private void load(final Row row)
    {
        final Bib bib = row.bib;
        final BibsListAdapter.ViewHolder holder = row.holder;
        BCApi api = new BCApi();
        // useCache is read once per row, so a change applies only to rows loaded after it.
        api.cacheIfPossible = useCache;

        Bitmap cover = loadCover(api, bib);

        Status status = null;
        Format format = bib.getFormat();
        // The status is fetched only for a row with a status view and a bib whose format is known
        // and not downloadable. A failure is logged and leaves the status text empty.
        if (holder.status != null && format != null && !format.isDownloadable()) {
            try {
                status = Status.fromCode(api.getRollupStatus(bib.getBcId()));
            } catch (Exception e) {
                LogUtils.d("row status", e);
            }
        }

        int rating = -1;
        String sessionId = ApplicationManager.getInstance().getSessionManager().getSessionId();
        // A rating is fetched only for a row with a rating bar while a session id is set. The
        // value stays -1 when either is missing or the call fails.
        if (holder.bibRating != null && !StringUtils.isNullOrEmpty(sessionId)) {
            try {
                rating = api.getBibRating(sessionId, bib.getBcId());
            } catch (Exception e) {
                LogUtils.d("row rating", e);
            }
        }

        final Status finalStatus = status;
        final int finalRating = rating;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The holder may have been rebound while loading, so its tag is checked again
                // here.
                if (!row.isCurrent()) {
                    return;
                }
                showCover(holder, cover, false);
                if (finalStatus != null) {
                    holder.status.setText(finalStatus.toString());
                    holder.status.setTextColor(finalStatus.getColor());
                }
                // A value of 0 or more exists only when a fetch ran, and a fetch needs
                // holder.bibRating, so the bar is present. The division is integer division, so 7
                // becomes 3.
                if (finalRating >= 0) {
                    // The server rates on a doubled scale.
                    holder.bibRating.setRating(finalRating / 2);
                }
            }
        });
    }

    /**
     * The bib's image, else the one the API names for it, else its format's icon.
     */
    private Bitmap loadCover(BCApi api, Bib bib)
    {
        String url = bib.getImageUrl();
        try {
            if (StringUtils.isNullOrEmpty(url)) {
                url = api.getImageUrl(bib.getBcId(), 100, 150);
            }
        } catch (Exception e) {
            LogUtils.d("row image url", e);
        }
        Bitmap bitmap = null;
        if (!StringUtils.isNullOrEmpty(url)) {
            bitmap = ApplicationManager.getInstance().getNetworkManager().createBitmap(url);
        }
        // A null bitmap or one 1 pixel wide or high counts as no cover, and the format's icon
        // replaces it. With no format, the result may be null.
        if ((bitmap == null || bitmap.getWidth() == 1 || bitmap.getHeight() == 1) && bib.getFormat() != null) {
            bitmap = bib.getFormat().getBitmap();
        }
        return bitmap;
    }

    private static void showCover(BibsListAdapter.ViewHolder holder, Bitmap cover, boolean loading)
    {
        holder.image.setImageBitmap(cover);
        if (holder.progress != null) {
            holder.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    private static class Row
    {
        final Bib bib;
        final BibsListAdapter.ViewHolder holder;

        Row(Bib bib, BibsListAdapter.ViewHolder holder)
        {
            this.bib = bib;
            this.holder = holder;
        }

        /**
         * Bibs with no id are never loaded or painted.
         */
        boolean isCurrent()
        {
            return bib.getBcId() != null && bib.getBcId().equals(holder.image.getTag());
        }
    }
}
