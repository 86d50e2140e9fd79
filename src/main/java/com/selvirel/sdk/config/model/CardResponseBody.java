/*
 * Serializable pair of an id and a list of CardModel entries; PostCardsResponse maps each page key
 * to one of these.
 */
package com.selvirel.sdk.config.model;

import java.io.Serializable;
import java.util.List;

public class CardResponseBody implements Serializable {
    private String id;
    /**
     * Null rather than empty when the answer omits cards, so check it before iterating.
     */
    private List<CardModel> cards;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<CardModel> getCards() {
        return cards;
    }

    public void setCards(List<CardModel> cards) {
        this.cards = cards;
    }
}
