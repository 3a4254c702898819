package com.brinorex.playergenerator.items;

import com.brinorex.playergenerator.MainActivity;

/**
 * One row of a list: a home menu tile (title and icon), or a style of a nickname, where
 * formattedName is the raw result of applyFormat and formattedHtml its displayed text.
 */
public class FormatItem {
    private final int id;
    private String title;
    private int drawableRes;
    private String format;
    private String nickname;
    private String formattedName;
    private String formattedHtml;

    public FormatItem(int id, String title, int drawableRes) {
        this.id = id;
        this.title = title;
        this.drawableRes = drawableRes;
    }

    public FormatItem(int id, String format, String nickname, String formattedName) {
        this.id = id;
        this.format = format;
        this.nickname = nickname;
        this.formattedName = formattedName;
        this.formattedHtml = MainActivity.htmlToText(formattedName);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getFormat() {
        return format;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFormattedName() {
        return formattedName;
    }

    public String getFormattedHtml() {
        return formattedHtml;
    }
}
