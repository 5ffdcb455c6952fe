package com.selsanex.api;

/**
 * Which loans a checked-out count covers: all, overdue, or due within three days.
 */
public enum ItemStatus {
    OUT,
    OVERDUE,
    COMING_DUE
}
