/*
 * Languages the app offers. Each pairs an upper-case display label with a two-letter language
 * code.
 */
package com.drabevan.brejaapp.locale;

public enum AppLocale
{
    PORTUGUESE("PORTUGUESE - BREJA?!", "pt"),
    ENGLISH("ENGLISH - BEER?!", "en"),
    ITALIAN("ITALIAN - BIRRA?!", "it"),
    FRENCH("FRENCH - BI\u00c8RE?!", "fr");

    private String displayName;
    private String code;

    private AppLocale(String displayName, String code)
    {
        this.displayName = displayName;
        this.code = code;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getCode()
    {
        return code;
    }

    /**
     * Returns the label rather than the constant name, so string conversion, as a list adapter
     * does, shows for example "ENGLISH - BEER?!" instead of "ENGLISH".
     */
    @Override
    public String toString()
    {
        return displayName;
    }
}
