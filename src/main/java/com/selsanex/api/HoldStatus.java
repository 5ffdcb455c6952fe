package com.selsanex.api;

/**
 * States of a hold; each name is also a Status code.
 */
public enum HoldStatus {
    NOT_YET_AVAILABLE,
    IN_TRANSIT,
    READY_FOR_PICKUP,
    SUSPENDED
}
