/*
 * Holds the text, title colour and image address that the material list's adapter copies into a
 * card's views.
 */
package com.peldavan.materialList.cards;

import android.content.Context;

import com.peldavan.materialList.model.Card;

/**
 * Card with a title, a description and an image given by its address.
 */
public abstract class SimpleCard extends Card {

    private final Context mContext;
    private String mTitle;
    private String mDescription;
    /**
     * -1 means no colour was chosen, and the adapter then keeps the layout's own colour, so a
     * colour whose int value is -1 cannot be applied.
     */
    private int mTitleColor = -1;
    private String mDrawableUrl;

    public SimpleCard(final Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(final String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(final String description) {
        mDescription = description;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(final int color) {
        mTitleColor = color;
    }

    public String getDrawableUrl() {
        return mDrawableUrl;
    }

    /**
     * Stores only the address; the image is fetched when the card is shown.
     */
    public void setDrawable(final String url) {
        mDrawableUrl = url;
    }
}
