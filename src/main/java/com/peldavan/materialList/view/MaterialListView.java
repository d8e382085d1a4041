/*
 * Wraps a list view around a private adapter that keeps cards in order and inflates each card's
 * own layout, filling in title, description and image for simple cards. Touch handling watches a
 * press and its release. If the finger moved far enough sideways from the row it started on and
 * that card allows dismissal, the adapter removes the card and then tells the registered dismiss
 * callback the card's old position.
 */
package com.peldavan.materialList.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.peldavan.materialList.R;
import com.peldavan.materialList.cards.SimpleCard;
import com.peldavan.materialList.controller.IMaterialListAdapter;
import com.peldavan.materialList.controller.OnDismissCallback;
import com.peldavan.materialList.model.Card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * List that shows each card in its own layout; a dismissible card is removed by swiping it
 * sideways over a third of the list's width.
 */
public class MaterialListView extends ListView {

    private final MaterialListAdapter mAdapter;
    private OnDismissCallback mDismissCallback;
    private float mDownX;
    /**
     * Row under the last press, or INVALID_POSITION when the press missed every row or a swipe was
     * already handled.
     */
    private int mDownPosition = INVALID_POSITION;

    public MaterialListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new MaterialListAdapter();
        setAdapter(mAdapter);
        // Sets up the shared image loader that the adapter uses for card images.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    public void add(final Card card) {
        mAdapter.add(card);
    }

    public void setOnDismissCallback(final OnDismissCallback callback) {
        mDismissCallback = callback;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownPosition = pointToPosition((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Only horizontal travel counts. Example: on a 900-pixel-wide list the threshold
                // is 300, so a press at x 5 released at 895 moves 890 and qualifies.
                if (mDownPosition != INVALID_POSITION && Math.abs(event.getX() - mDownX) > getWidth() / 3f) {
                    final Card card = mAdapter.getCard(mDownPosition);
                    // Cleared before the dismissal check, so a non-dismissible card also falls
                    // through to the normal list handling.
                    mDownPosition = INVALID_POSITION;
                    if (card.isDismissible()) {
                        mAdapter.remove(card, true);
                        // Consuming the release keeps the list from also treating it as a tap on
                        // the removed row.
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private class MaterialListAdapter extends BaseAdapter implements IMaterialListAdapter {

        private final List<Card> mCards = new ArrayList<Card>();

        @Override
        public void add(final Card card) {
            mCards.add(card);
            notifyDataSetChanged();
        }

        @Override
        public void addAll(final Collection<Card> cards) {
            mCards.addAll(cards);
            notifyDataSetChanged();
        }

        @Override
        public void addAll(final Card... cards) {
            addAll(Arrays.asList(cards));
        }

        @Override
        public void addAtStart(final Card card) {
            mCards.add(0, card);
            notifyDataSetChanged();
        }

        @Override
        public void remove(final Card card, final boolean notifyDismiss) {
            // The index is read before removal because the callback reports where the card was;
            // remove drops only the first equal entry.
            final int position = mCards.indexOf(card);
            if (mCards.remove(card)) {
                notifyDataSetChanged();
                if (notifyDismiss && mDismissCallback != null) {
                    mDismissCallback.onDismiss(card, position);
                }
            }
        }

        @Override
        public Card getCard(final int position) {
            return mCards.get(position);
        }

        @Override
        public int getPosition(final Card card) {
            return mCards.indexOf(card);
        }

        @Override
        public int getCount() {
            return mCards.size();
        }

        @Override
        public Object getItem(final int position) {
            return mCards.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Ids are positions, so they shift when a card is removed.
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final Card card = mCards.get(position);
            // Each card may have a different layout, so a view is inflated on every call and
            // convertView is never reused.
            final View view = LayoutInflater.from(getContext()).inflate(card.getLayout(), parent, false);
            if (card instanceof SimpleCard) {
                final SimpleCard simpleCard = (SimpleCard) card;
                final TextView title = (TextView) view.findViewById(R.id.titleTextView);
                title.setText(simpleCard.getTitle());
                if (simpleCard.getTitleColor() != -1) {
                    title.setTextColor(simpleCard.getTitleColor());
                }
                ((TextView) view.findViewById(R.id.descriptionTextView)).setText(simpleCard.getDescription());
                // Cards without an address keep whatever image their layout sets.
                if (simpleCard.getDrawableUrl() != null) {
                    ImageLoader.getInstance().displayImage(simpleCard.getDrawableUrl(),
                            (ImageView) view.findViewById(R.id.imageView));
                }
            }
            return view;
        }
    }
}
