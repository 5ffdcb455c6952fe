/*
 * Collects each Bib element through BibListHandler, overriding nothing.
 */
package com.selsanex.api.handler;

import com.selsanex.api.Bib;

public class SearchHandler extends BibListHandler<Bib> {

    public SearchHandler() {
        super("Bib");
    }
}
