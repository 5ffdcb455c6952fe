package com.selsanex.manager;

/**
 * Refining (filtering) of catalogue lists.
 */
public class RefineManager
{
    /**
     * One filter: the server's field id (e.g. Bib.FORMAT) and the value it must have.
     */
    public static class RefineFilter
    {
        public final String fieldId;
        public final String filterValue;

        public RefineFilter(String fieldId, String filterValue)
        {
            this.fieldId = fieldId;
            this.filterValue = filterValue;
        }
    }
}
