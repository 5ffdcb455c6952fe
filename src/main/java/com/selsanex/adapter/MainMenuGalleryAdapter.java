/*
 * Supplies cover images for a Gallery. Each getView sizes the cell from the gallery height and
 * screen density, then starts a BitmapLoadTask that loads the bib's cover in the background,
 * asking BCApi for a URL when the bib has none. Results, including null for no usable cover, are
 * kept in a map keyed by bib, so later views of the same bib reuse them. A bib with no cover has
 * its cell hidden and shrunk to zero size.
 */
package com.selsanex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.api.Bib;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.manager.NetworkManager;
import com.selsanex.utils.LogUtils;
import com.selsanex.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainMenuGalleryAdapter extends BaseAdapter {

  private Context ctx;
  private List<Bib> bibs = new ArrayList<Bib>();
  /**
   * Filled from background tasks and never cleared here; a stored null marks a bib with no cover,
   * so it is not fetched again.
   */
  private Map<Bib, Bitmap> bitmaps = new HashMap<Bib, Bitmap>();
  /**
   * The constructor replaces this default with the caller's height.
   */
  private float galleryHeight = 140;
  private NetworkManager networkManager = ApplicationManager.getInstance().getNetworkManager();

  public MainMenuGalleryAdapter(Context ctx, float galleryHeight) {
    this.ctx = ctx;
    this.galleryHeight = galleryHeight;
  }

  @Override
  public int getCount() {
    return bibs.size();
  }

  @Override
  public Object getItem(int position) {
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public void setBibs(List<Bib> bibs) {
    // Kept by reference, not copied.
    this.bibs = bibs;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
      FrameLayout v;

    final float scale = ctx.getResources().getDisplayMetrics().density;
    if (convertView == null) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = (FrameLayout) inflater.inflate(R.layout.gallery_bib, parent, false);
        // 3dp of padding rounded to pixels; at density 2.0 this is (int)(6 + 0.5) = 6 px.
        v.setPadding(0, (int) (3 * scale + 0.5f), 0, (int)(3 * scale + 0.5f));
    } else {
        v = (FrameLayout) convertView;
        // A recycled cell may be collapsed, or still show the previous bib's cover.
        v.setVisibility(View.VISIBLE);
        ((ImageView) v.findViewById(R.id.gallery_bib_imageView)).setImageBitmap(null);
        v.findViewById(R.id.gallery_bib_progressBar).setVisibility(View.VISIBLE);
    }

    // Width is 0.7 of the height; with a height of 140 at density 2.0 the cell is 196 by 280 px.
    Gallery.LayoutParams params = new Gallery.LayoutParams((int) (galleryHeight * 0.7 * scale + 0.5f), (int) (galleryHeight * scale + 0.5f));
    v.setLayoutParams(params);

    // One task is started per getView call, even for a bib whose bitmap is already cached.
    new BitmapLoadTask(v).execute(bibs.get(position));

    return v;

  }

  private class BitmapLoadTask extends AsyncTask<Bib, Void, Bitmap> {
      /**
       * A weak reference so a pending task does not keep a discarded cell alive.
       */
      private final WeakReference<View> viewReference;

      public BitmapLoadTask(View view) {
          viewReference = new WeakReference<View>(view);
      }

      @Override
      protected Bitmap doInBackground(Bib... params) {
          Bib bib = params[0];
          // Loads only on the first request for a bib, including when the result is null.
          if (!bitmaps.containsKey(bib)) {
            bitmaps.put(bib, getBitmap(bib));
          }
          return bitmaps.get(bib);
      }

      private Bitmap getBitmap(Bib bib) {
          BCApi api = new BCApi();
          String imageURL = bib.getImageUrl();
          if (StringUtils.isNullOrEmpty(imageURL)){
              try {
                  // With no URL on the bib, a 100 by 150 cover URL is requested; a failure is
                  // logged and leaves the URL empty, giving null.
                  imageURL = api.getImageUrl(bib.getBcId(), 100, 150);
              } catch (Exception e) {
                  LogUtils.d("Gallery add image", e);
              }
          }
          if (!StringUtils.isNullOrEmpty(imageURL)){
              Bitmap bitmap = networkManager.createBitmap(imageURL);
              // A bitmap 1 pixel wide or high is treated as no cover.
              if (bitmap.getWidth() == 1 || bitmap.getHeight() == 1) {
                  return null;
              } else {
                  return bitmap;
              }

            }
          return null;
      }

      @Override
      protected void onPostExecute(Bitmap result) {
          final View v = viewReference.get();
          // The cell may already be gone, in which case the result is dropped.
          if (v != null) {
            if (result != null) {
                ImageView imageView = (ImageView) v.findViewById(R.id.gallery_bib_imageView);
                ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.gallery_bib_progressBar);

                imageView.setImageBitmap(result);
                progressBar.setVisibility(View.GONE);
              } else {
                  // Collapsed to zero size so the gallery leaves no gap; getView makes the cell
                  // visible and sets its size again when it is reused.
                  v.setVisibility(View.GONE);
                  v.setLayoutParams(new Gallery.LayoutParams(0, 0));
                }
          }
      }
  }

}
