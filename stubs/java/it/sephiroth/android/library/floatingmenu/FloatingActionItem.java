// Replacement of the floating menu library's item (the library is not served by the registries):
// an id and the image its button shows.
package it.sephiroth.android.library.floatingmenu;

public class FloatingActionItem {

    final int id;
    final int resId;
    final int padding;

    FloatingActionItem(Builder builder) {
        id = builder.id;
        resId = builder.resId;
        padding = builder.padding;
    }

    public static class Builder {

        private final int id;
        private int resId;
        private int padding;

        public Builder(int id) {
            this.id = id;
        }

        public Builder withResId(int resId) {
            this.resId = resId;
            return this;
        }

        public Builder withDelay(int delay) {
            return this;
        }

        public Builder withPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public FloatingActionItem build() {
            return new FloatingActionItem(this);
        }
    }
}
