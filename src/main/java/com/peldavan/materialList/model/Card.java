package com.peldavan.materialList.model;

/**
 * Abstract class for all cards.
 */
public abstract class Card {

    /**
     * Defaults to false, so a card is not dismissible unless set.
     */
    private boolean mDismissible;
    /**
     * Arbitrary caller data attached to the card; never read by this class.
     */
    private Object tag;

    /**
     * Specifies the card layout.
     *
     * @return the card's layout id.
     */
    public abstract int getLayout();

    public boolean isDismissible() {
        return mDismissible;
    }

    public void setDismissible(final boolean dismissible) {
        this.mDismissible = dismissible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(final Object tag) {
        this.tag = tag;
    }

}
