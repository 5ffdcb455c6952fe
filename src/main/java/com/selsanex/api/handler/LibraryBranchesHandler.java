package com.selsanex.api.handler;

/**
 * Reads the library's pickup branches; the reply has the shape of the branches feed.
 */
public class LibraryBranchesHandler extends BranchesHandler {
}
