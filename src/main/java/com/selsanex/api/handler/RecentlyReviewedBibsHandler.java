/*
 * Collects Bib elements through BibListHandler, adding no parsing of its own.
 */
package com.selsanex.api.handler;

import com.selsanex.api.Bib;

public class RecentlyReviewedBibsHandler extends BibListHandler<Bib> {

    public RecentlyReviewedBibsHandler() {
        super("Bib");
    }
}
