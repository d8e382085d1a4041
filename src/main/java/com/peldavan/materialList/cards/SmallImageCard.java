/*
 * Card that supplies the small image layout; all other behaviour is inherited from SimpleCard.
 */
package com.peldavan.materialList.cards;

import android.content.Context;

import com.peldavan.materialList.R;

/**
 * Small image card layout.
 */
public class SmallImageCard extends SimpleCard {

    public SmallImageCard(final Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.material_small_image_card;
    }

}
