package com.selsanex.api;

/**
 * The user's three shelves: read (PAST), reading (PRESENT), for later (FUTURE).
 */
public enum UserContentStatus {
    PAST,
    PRESENT,
    FUTURE
}
