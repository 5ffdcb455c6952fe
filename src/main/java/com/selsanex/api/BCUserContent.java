/*
 * Groups the parts one community entry may carry. Each nested object and list starts non-null and
 * has only a getter, so a parser fills them in place. The two ages are kept as strings and joined
 * only for display by getFormattedAge.
 */
package com.selsanex.api;

import com.selsanex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One piece of community content on a title: a comment, summary, quotations, age suitability,
 * content advisories or a video, with its author's rating (0..10).
 */
public class BCUserContent extends BCObject {

    private BCUser user = new BCUser();
    /**
     * Stored as given, with no check against the 0..10 range.
     */
    private int rating;
    private String comment;
    private String summary;
    private List<String> quotations = new ArrayList<String>();
    private String minAge;
    private String maxAge;
    private List<BCContentAdvisory> contentAdvisories = new ArrayList<BCContentAdvisory>();
    private BCVideoContent videoContent = new BCVideoContent();

    public BCUser getUser() { return user; }
    public int getRating() { return rating; }
    public void setRating(int rating) { this.rating = rating; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public List<String> getQuotations() { return quotations; }
    public void setMinAge(String minAge) { this.minAge = minAge; }
    public void setMaxAge(String maxAge) { this.maxAge = maxAge; }
    public List<BCContentAdvisory> getContentAdvisories() { return contentAdvisories; }
    public BCVideoContent getVideoContent() { return videoContent; }

    /** "8 - 12", or "8+" without an upper age. */
    public String getFormattedAge() {
        // minAge "8" and maxAge "12" give "8 - 12"; a null or empty maxAge gives "8+".
        return StringUtils.isNullOrEmpty(maxAge) ? minAge + "+" : minAge + " - " + maxAge;
    }
}
