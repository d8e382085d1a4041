/*
 * Card whose only custom behaviour is the basic buttons layout; everything else comes from
 * ExtendedCard.
 */
package com.peldavan.materialList.cards;

import android.content.Context;

import com.peldavan.materialList.R;

/**
 * Basic card layout with action buttons.
 */
public class BasicButtonsCard extends ExtendedCard {

    public BasicButtonsCard(final Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.material_basic_buttons_card;
    }

}
