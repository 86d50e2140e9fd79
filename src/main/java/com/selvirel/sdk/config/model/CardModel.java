/*
 * A serializable pair of strings, img and click, each with a getter and setter. Nothing here
 * checks or fills them.
 */
package com.selvirel.sdk.config.model;

import java.io.Serializable;

public class CardModel implements Serializable {
    private String img;
    private String click;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
