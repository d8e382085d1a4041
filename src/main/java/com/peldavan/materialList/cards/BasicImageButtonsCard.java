/*
 * Card that supplies the basic image-and-buttons layout and inherits all other behaviour from
 * ExtendedCard.
 */
package com.peldavan.materialList.cards;

import android.content.Context;

import com.peldavan.materialList.R;

/**
 * Basic image with action button card layout.
 */
public class BasicImageButtonsCard extends ExtendedCard {

    public BasicImageButtonsCard(final Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.material_basic_image_buttons_card_layout;
    }

}
