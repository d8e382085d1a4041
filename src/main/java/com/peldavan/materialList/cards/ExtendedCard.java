package com.peldavan.materialList.cards;

import android.content.Context;

/**
 * Simple card whose layout also holds action buttons.
 */
public abstract class ExtendedCard extends SimpleCard {

    /**
     * Adds nothing to SimpleCard; the buttons exist only in the card's layout.
     */
    public ExtendedCard(final Context context) {
        super(context);
    }
}
