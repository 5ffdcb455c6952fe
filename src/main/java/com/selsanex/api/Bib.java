/*
 * Holds the catalogue fields of one title and is the base of the hold, loan, returned and shelf
 * classes, which add their own fields. Each list field starts as an empty ArrayList, and its
 * setter swaps a null argument for a new empty list through nonNull. Scalars keep Java defaults
 * until set: null for strings and format, 0 for year and pages, false for the two flags.
 */
package com.selsanex.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A title of the catalogue. List getters never return null.
 */
public class Bib extends BCObject {

    private String title;
    private String subTitle;
    /**
     * Null until set; Format.fromCode returns UNKNOWN rather than null, so a null here means
     * setFormat was never given a value.
     */
    private Format format;
    /**
     * Year and pages stay 0 when never set, so a stored 0 cannot be told apart from an unset
     * value.
     */
    private int year;
    private String description;
    private int pages;
    private String edition;
    private String statementOfResponsibility;
    private String credits;
    private String imageUrl;
    private String downloadUrl;
    /**
     * Each list starts empty, so a new Bib hands out empty lists rather than null before any
     * setter runs.
     */
    private List<String> authors = new ArrayList<String>();
    private List<String> languages = new ArrayList<String>();
    private List<String> publishers = new ArrayList<String>();
    private List<String> series = new ArrayList<String>();
    private List<String> isbns = new ArrayList<String>();
    private List<String> physicalDescription = new ArrayList<String>();
    private List<String> performers = new ArrayList<String>();
    private List<String> suitability = new ArrayList<String>();
    private List<String> notes = new ArrayList<String>();
    private List<String> addedAuthors = new ArrayList<String>();
    private List<String> contents = new ArrayList<String>();
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean holded;
    private boolean onShelve;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public Format getFormat() { return format; }
    public void setFormat(Format format) { this.format = format; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getPages() { return pages; }
    public void setPages(int pages) { this.pages = pages; }
    public String getEdition() { return edition; }
    public void setEdition(String edition) { this.edition = edition; }
    public String getStatementOfResponsibility() { return statementOfResponsibility; }
    public void setStatementOfResponsibility(String statement) { this.statementOfResponsibility = statement; }
    public String getCredits() { return credits; }
    public void setCredits(String credits) { this.credits = credits; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }

    public List<String> getAuthors() { return authors; }
    /**
     * The list passed in is stored, not copied, so later changes the caller makes show through
     * getAuthors; null becomes a fresh empty list.
     */
    public void setAuthors(List<String> authors) { this.authors = nonNull(authors); }
    public List<String> getLanguages() { return languages; }
    public void setLanguages(List<String> languages) { this.languages = nonNull(languages); }
    public List<String> getPublishers() { return publishers; }
    public void setPublishers(List<String> publishers) { this.publishers = nonNull(publishers); }
    public List<String> getSeries() { return series; }
    public void setSeries(List<String> series) { this.series = nonNull(series); }
    public List<String> getIsbns() { return isbns; }
    public void setIsbns(List<String> isbns) { this.isbns = nonNull(isbns); }
    public List<String> getPhysicalDescription() { return physicalDescription; }
    /**
     * The parameter is named description but it sets physicalDescription, not the description
     * string field.
     */
    public void setPhysicalDescription(List<String> description) { this.physicalDescription = nonNull(description); }
    public List<String> getPerformers() { return performers; }
    public void setPerformers(List<String> performers) { this.performers = nonNull(performers); }
    public List<String> getSuitability() { return suitability; }
    public void setSuitability(List<String> suitability) { this.suitability = nonNull(suitability); }
    public List<String> getNotes() { return notes; }
    public void setNotes(List<String> notes) { this.notes = nonNull(notes); }
    public List<String> getAddedAuthors() { return addedAuthors; }
    public void setAddedAuthors(List<String> addedAuthors) { this.addedAuthors = nonNull(addedAuthors); }
    public List<String> getContents() { return contents; }
    public void setContents(List<String> contents) { this.contents = nonNull(contents); }

    /** Set after a lookup: the signed-in user holds this title. */
    public boolean isHolded() { return holded; }
    public void setHolded(boolean holded) { this.holded = holded; }
    /** Set after a lookup: the title is on one of the user's shelves. */
    public boolean isOnShelve() { return onShelve; }
    public void setOnShelve(boolean onShelve) { this.onShelve = onShelve; }

    /**
     * Returns the same instance when it is non-null, so the setters keep the caller's list; only
     * null is replaced.
     */
    private static List<String> nonNull(List<String> list) {
        return list != null ? list : new ArrayList<String>();
    }
}
