package com.selsanex.utils;

import com.selsanex.manager.ApplicationManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public final class StringUtils
{
    private StringUtils()
    {
    }

    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.length() == 0;
    }

    public static String join(List<?> values, char separator)
    {
        StringBuilder result = new StringBuilder();
        if (values != null) {
            for (Object value : values) {
                if (result.length() > 0) {
                    result.append(separator);
                }
                result.append(value);
            }
        }
        return result.toString();
    }

    /**
     * Percent-encodes UTF-8 text for use as one URL path segment: a space becomes %20 (not '+'),
     * a slash %2F, so the server gets the text back whole.
     */
    public static String encode(String value)
    {
        if (value == null) {
            return "";
        }
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * Search terms and filter values go into the path like any other segment.
     */
    public static String htmlEncode(String value)
    {
        return encode(value);
    }

    /**
     * Query suffix asking the library's web pages for the device language, when the app supports
     * it; empty otherwise.
     */
    public static String getLocaleUrlParameter()
    {
        String language = Locale.getDefault().getLanguage();
        return ApplicationManager.getInstance().languageSupported(language) ? "?lang=" + language : "";
    }
}
