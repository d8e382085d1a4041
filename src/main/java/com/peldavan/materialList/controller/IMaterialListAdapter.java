package com.peldavan.materialList.controller;

import com.peldavan.materialList.model.Card;

import java.util.Collection;

/**
 * Interface with the basic adapter actions for the list controller.
 */
public interface IMaterialListAdapter {

    void add(Card card);

    void addAll(Collection<Card> cards);

    void addAll (Card... cards);

    void addAtStart(Card card);

    /**
     * Removes the card; notifyDismiss chooses whether the removal is reported as a dismissal.
     */
    void remove(Card card, boolean notifyDismiss);

    Card getCard(int position);

    int getPosition(Card card);

    boolean isEmpty();
}
