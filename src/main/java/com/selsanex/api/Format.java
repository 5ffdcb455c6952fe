/*
 * Lists the catalogue formats, each with a name string, a cover icon and a downloadable flag; only
 * EBOOK and AB are downloadable. fromCode matches a code to a constant's exact name and falls back
 * to UNKNOWN. Display text and placeholder covers are resolved on each call through the context
 * from ApplicationManager.getInstance().
 */
package com.selsanex.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.selsanex.R;
import com.selsanex.manager.ApplicationManager;

/**
 * Formats of the catalogue; the code is the constant's name. ANY stands for all formats.
 */
public enum Format {
    ANY(R.string.format_any, R.drawable.format_other, false),
    BK(R.string.format_bk, R.drawable.format_bk, false),
    EBOOK(R.string.format_ebook, R.drawable.format_ebook, true),
    AB(R.string.format_ab, R.drawable.format_ab, true),
    BOOK_CD(R.string.format_book_cd, R.drawable.format_book_cd, false),
    DVD(R.string.format_dvd, R.drawable.format_dvd, false),
    MUSIC_CD(R.string.format_music_cd, R.drawable.format_music_cd, false),
    UNKNOWN(R.string.format_other, R.drawable.format_other, false);

    private final int nameResId;
    private final int iconResId;
    private final boolean downloadable;

    Format(int nameResId, int iconResId, boolean downloadable) {
        this.nameResId = nameResId;
        this.iconResId = iconResId;
        this.downloadable = downloadable;
    }

    public String getCode() {
        return name();
    }

    /** Never null: an unknown or missing code gives UNKNOWN. */
    public static Format fromCode(String code) {
        for (Format format : values()) {
            // A null code never equals a name, so null also reaches UNKNOWN; matching is
            // case-sensitive, so "bk" does not give BK.
            if (format.name().equals(code)) {
                return format;
            }
        }
        return UNKNOWN;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    /** The format's placeholder cover, 100 by 150 pixels. */
    public Bitmap getBitmap() {
        Drawable icon = context().getResources().getDrawable(iconResId);
        Bitmap bitmap = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        // setBounds fits the drawable to the whole bitmap before it is drawn into it through a
        // Canvas.
        icon.setBounds(0, 0, 100, 150);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public String toString() {
        // The string is looked up again on each call, so the text follows the context's current
        // resources.
        return context().getString(nameResId);
    }

    private static Context context() {
        return ApplicationManager.getInstance().getContext();
    }
}
