/*
 * Draws a line under each RecyclerView item whose view type is in a fixed set, and reserves that
 * line's thickness as a bottom inset for the same items. getItemOffsets and onDraw run the same
 * type check and read the same paint stroke width, so the reserved gap and the drawn line always
 * have the same thickness.
 */
package com.taldatro.jachtseizoen.decorators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.viewModels.LeaderboardPlayerViewModel;
import com.taldatro.jachtseizoen.viewModels.OverviewGameModel;
import com.taldatro.jachtseizoen.viewModels.lobby.LobbyPlayerViewModel;

public class DividerDecorator extends RecyclerView.ItemDecoration {

    /**
     * Shared by both callbacks: its stroke width is both the drawn line's thickness and the bottom
     * inset given to each divider item.
     */
    private final Paint mPaint = new Paint();
    // View types that get a divider line below them
    private final int[] DIVIDER_VIEW_TYPES = new int[]{LobbyPlayerViewModel.VIEW_TYPE, LeaderboardPlayerViewModel.VIEW_TYPE, OverviewGameModel.VIEW_TYPE};

    public DividerDecorator(final Context context) {
        mPaint.setColor(0xFF001823);
        // getDimensionPixelSize returns whole pixels, so the int cast of the stroke width in
        // getItemOffsets loses nothing.
        mPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.lobby_border_width));
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int position = params.getViewAdapterPosition();

        final int viewType = parent.getAdapter().getItemViewType(position);

        // Only divider types get a bottom inset, and only for positions below the state's item
        // count; every other item gets an empty rect.
        if (position < state.getItemCount() && divider(viewType)) {
            outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(final Canvas canvas, final RecyclerView parent, final RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View view = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            final int position = params.getViewAdapterPosition();
            final int viewType = parent.getAdapter().getItemViewType(position);
            if (position < state.getItemCount()) {
                if (divider(viewType)) {
                    // Adding the translation keeps the line following the item's visual bottom
                    // edge while the item is moved or animated.
                    final float y = view.getBottom() + view.getTranslationY();
                    canvas.drawLine(view.getLeft() + view.getTranslationX(), y, view.getRight() + view.getTranslationX(), y, mPaint);
                }
            }
        }
    }

    /**
     * Linear scan over the three listed types; any other view type returns false.
     */
    private boolean divider(final int viewType) {
        for (int type : DIVIDER_VIEW_TYPES) {
            if (type == viewType) {
                return true;
            }
        }
        return false;
    }
}
