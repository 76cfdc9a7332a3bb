/*
 * An immutable value: the three fields are final and set only by the constructor. ChooseLanguage
 * shows the name, stores the code and switches using the url.
 */
package com.ralvotor.whitelabel.FeedActivities;

/**
 * One configured language: its display name, code and menu URL.
 */
public class LanguageItem {
    private final String name;
    private final String code;
    private final String url;

    public LanguageItem(String name, String code, String url) {
        this.name = name;
        this.code = code;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
