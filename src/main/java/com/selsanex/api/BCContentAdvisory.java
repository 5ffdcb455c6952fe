package com.selsanex.api;

import com.selsanex.utils.StringUtils;

import java.util.Locale;

/**
 * A notice on a title: a category (e.g. VIOLENCE) and the reader's explanation.
 */
public class BCContentAdvisory {

    private String category;
    private String explanation;

    public void setCategory(String category) { this.category = category; }
    public void setExplanation(String explanation) { this.explanation = explanation; }

    /** "Violence: Battle scenes" for VIOLENCE and "Battle scenes". */
    public String getFormattedValue() {
        String name = category == null ? "" : category.replace('_', ' ').toLowerCase(Locale.US);
        if (name.length() > 0) {
            name = name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1);
        }
        return StringUtils.isNullOrEmpty(explanation) ? name : name + ": " + explanation;
    }
}
