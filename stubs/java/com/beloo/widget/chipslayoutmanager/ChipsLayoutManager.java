// Stand-in for ChipsLayoutManager, which no registry here serves: hands on to the served flexbox library.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

// lays chips out in rows that wrap (HORIZONTAL) or in wrapping columns
public class ChipsLayoutManager extends FlexboxLayoutManager {
    public static final int HORIZONTAL = 1;

    private ChipsLayoutManager(Context context, int orientation) {
        super(context, orientation == HORIZONTAL ? FlexDirection.ROW : FlexDirection.COLUMN, FlexWrap.WRAP);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private int orientation = HORIZONTAL;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public ChipsLayoutManager build() {
            return new ChipsLayoutManager(context, orientation);
        }
    }
}
