/*
 * Card that supplies the big image layout and inherits all other behaviour from SimpleCard.
 */
package com.peldavan.materialList.cards;

import android.content.Context;

import com.peldavan.materialList.R;

/**
 * Big image card layout.
 */
public class BigImageCard extends SimpleCard {

    public BigImageCard(final Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.material_big_image_card_layout;
    }

}
