/*
 * Holds a Pager alongside a list of Author entries parsed from JSON; either is null when its key
 * is absent.
 */
package com.selvirel.sdk.user.model;

import java.io.Serializable;
import java.util.List;

public class MatchedListModel implements Serializable {

    private Pager pager;
    private List<Author> items;

    public Pager getPager() {
        return pager;
    }

    public List<Author> getItems() {
        return items;
    }
}
