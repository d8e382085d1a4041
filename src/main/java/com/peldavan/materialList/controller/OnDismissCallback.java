package com.peldavan.materialList.controller;

import com.peldavan.materialList.model.Card;

/**
 * Implements an interface to notify when a card has been dismissed.
 */
public interface OnDismissCallback {

    /**
     * Called with the dismissed card and the position affected by the change.
     */
    void onDismiss(Card card, int changePosition);

}
