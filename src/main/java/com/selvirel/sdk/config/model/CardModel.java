package com.selvirel.sdk.config.model;

/**
 * One post card: its picture and the page its click opens.
 */
public class CardModel {

    private String img;
    private String click;

    public String getImg() {
        return img;
    }

    public String getClick() {
        return click;
    }
}
