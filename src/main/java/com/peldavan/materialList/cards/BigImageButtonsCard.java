/*
 * Card that supplies the image-with-buttons layout; all other behaviour is inherited from
 * ExtendedCard.
 */
package com.peldavan.materialList.cards;

import android.content.Context;

import com.peldavan.materialList.R;

/**
 * Big image with action button card layout.
 */
public class BigImageButtonsCard extends ExtendedCard {

    public BigImageButtonsCard(final Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.material_image_with_buttons_card;
    }

}
