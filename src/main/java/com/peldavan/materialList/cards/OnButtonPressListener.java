/*
 * Single callback that receives the pressed view and the card it belongs to.
 */
package com.peldavan.materialList.cards;

import android.view.View;

import com.peldavan.materialList.model.Card;

/**
 * Callback for button events
 */
public interface OnButtonPressListener {

    void onButtonPressedListener(View view, Card card);
}
