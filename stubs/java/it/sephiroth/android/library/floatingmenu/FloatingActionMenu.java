// Replacement of the floating menu library's menu (the library is not served by the registries):
// the items are shown as buttons over the activity, without animation, and a click is reported
// with the item's id.
package it.sephiroth.android.library.floatingmenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FloatingActionMenu {

    public enum Direction { Vertical, Horizontal }

    public interface OnItemClickListener {
        void onItemClick(FloatingActionMenu menu, int id);
    }

    private OnItemClickListener listener;

    FloatingActionMenu(Builder builder) {
        LinearLayout layout = new LinearLayout(builder.activity);
        layout.setOrientation(builder.direction == Direction.Vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        for (final FloatingActionItem item : builder.items) {
            ImageButton button = new ImageButton(builder.activity);
            button.setBackgroundResource(R.drawable.action_item_background);
            button.setImageResource(item.resId);
            button.setPadding(item.padding, item.padding, item.padding, item.padding);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(FloatingActionMenu.this, item.id);
                    }
                }
            });
            layout.addView(button);
        }
        layout.setVisibility(builder.visible ? View.VISIBLE : View.GONE);
        builder.activity.addContentView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class Builder {

        private final Activity activity;
        private final List<FloatingActionItem> items = new ArrayList<FloatingActionItem>();
        private Direction direction = Direction.Vertical;
        private boolean visible;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addItem(FloatingActionItem item) {
            items.add(item);
            return this;
        }

        /**
         * Gravity is ignored, and the buttons always sit at the bottom right; the library places
         * the menu by this gravity.
         */
        public Builder withGravity(int gravity) {
            return this;
        }

        public Builder withDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        /**
         * Duration and interpolator are ignored because nothing animates here; the library uses
         * them to animate the items.
         */
        public Builder animationDuration(int duration) {
            return this;
        }

        public Builder animationInterpolator(Interpolator interpolator) {
            return this;
        }

        public Builder visible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(this);
        }
    }
}
