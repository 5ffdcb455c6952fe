/*
 * Reads a list of plain Bib items, each parsed whole by BCBibHandler.
 */
package com.selsanex.api.handler;

import com.selsanex.api.Bib;

public class BestsellersHandler extends BibListHandler<Bib> {

    public BestsellersHandler() {
        super("Bib");
    }
}
