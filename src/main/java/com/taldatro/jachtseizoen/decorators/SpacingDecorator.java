/*
 * Puts the same gap on every side of each RecyclerView item, with an optional different gap on the
 * first item's leading edge: left in horizontal lists, top in vertical ones. Sizes come either in
 * pixels or, through the Context overloads, in dp scaled by the display density.
 */
package com.taldatro.jachtseizoen.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecorator extends RecyclerView.ItemDecoration {

    private int spacing;
    /**
     * -1 means unset; any value of 0 or more replaces spacing on the first item's leading edge.
     */
    private int spacingTop = -1;
    private boolean orientationHorizontal;

    public SpacingDecorator(final int spacing, final boolean orientationHorizontal) {
        this.spacing = spacing;
        this.orientationHorizontal = orientationHorizontal;
    }

    /**
     * Example: 8 dp at density 2.75 gives 22 pixels, because the cast drops the fraction. With a
     * null context, spacing stays 0.
     */
    public SpacingDecorator(final Context context, final int spacing, final boolean orientationHorizontal) {
        if (context != null) {
            this.spacing = (int) (spacing * context.getResources().getDisplayMetrics().density);
        }
        this.orientationHorizontal = orientationHorizontal;
    }

    public void setInitialSpacingTop(final int spacing) {
        this.spacingTop = spacing;
    }

    public void setInitialSpacingTop(final Context context, final int spacing) {
        if (context != null) {
            // A null context leaves spacingTop unchanged, so the first item keeps the normal
            // spacing unless a value was set earlier.
            spacingTop = (int) (spacing * context.getResources().getDisplayMetrics().density);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (orientationHorizontal) {
            // Only adapter position 0 gets a leading inset; later items sit after the previous
            // item's trailing gap, because super has already set every side to 0.
            if (parent.getChildAdapterPosition(view) == 0) {
                if (spacingTop > -1) {
                    outRect.left = spacingTop;
                } else {
                    outRect.left = spacing;
                }
            }
            outRect.bottom = spacing;
            outRect.top = spacing;
            outRect.right = spacing;
        } else {
            if (parent.getChildAdapterPosition(view) == 0) {
                if (spacingTop > -1) {
                    outRect.top = spacingTop;
                } else {
                    outRect.top = spacing;
                }
            }
            outRect.bottom = spacing;
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }
}
