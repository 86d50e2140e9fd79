package com.selvirel.sdk.config.model;

import java.util.List;

/**
 * The post cards of one place.
 */
public class CardResponseBody {

    private String id;
    private List<CardModel> cards;

    public String getId() {
        return id;
    }

    public List<CardModel> getCards() {
        return cards;
    }
}
