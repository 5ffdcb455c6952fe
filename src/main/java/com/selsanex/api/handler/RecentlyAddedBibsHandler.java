/*
 * Collects Bib elements through BibListHandler, with no reading of its own.
 */
package com.selsanex.api.handler;

import com.selsanex.api.Bib;

public class RecentlyAddedBibsHandler extends BibListHandler<Bib> {

    public RecentlyAddedBibsHandler() {
        super("Bib");
    }
}
