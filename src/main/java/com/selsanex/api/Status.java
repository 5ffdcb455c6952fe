package com.selsanex.api;

import com.selsanex.R;
import com.selsanex.manager.ApplicationManager;

/**
 * Availability of a title or copy, and the state of a hold (same names as HoldStatus).
 */
public enum Status {
    AVAILABLE(R.string.available, R.color.status_available),
    CHECKED_OUT(R.string.checked_out, R.color.status_unavailable),
    ON_HOLD(R.string.status_on_hold, R.color.dark_yellow),
    HOLD_SHELF(R.string.status_hold_shelf, R.color.status_unavailable),
    IN_TRANSIT(R.string.status_in_transit, R.color.dark_yellow),
    ON_ORDER(R.string.status_on_order, R.color.dark_yellow),
    NOT_YET_AVAILABLE(R.string.status_not_yet_available, R.color.dark_yellow),
    READY_FOR_PICKUP(R.string.status_ready_for_pickup, R.color.status_available),
    SUSPENDED(R.string.suspended, R.color.status_other),
    UNKNOWN(-1, R.color.status_other);

    private final int resId;
    private final int colorResId;

    Status(int resId, int colorResId) {
        this.resId = resId;
        this.colorResId = colorResId;
    }

    /** Never null: an unknown or missing code gives UNKNOWN. */
    public static Status fromCode(String code) {
        for (Status status : values()) {
            if (status.name().equals(code)) {
                return status;
            }
        }
        return UNKNOWN;
    }

    /** The text resource, -1 when there is none. */
    public int getResId() {
        return resId;
    }

    /** The colour value (not its resource id) for the status text. */
    public int getColor() {
        return ApplicationManager.getInstance().getContext().getResources().getColor(colorResId);
    }

    public boolean isConsideredAvailable() {
        return this == AVAILABLE;
    }

    @Override
    public String toString() {
        return resId == -1 ? "" : ApplicationManager.getInstance().getContext().getString(resId);
    }
}
