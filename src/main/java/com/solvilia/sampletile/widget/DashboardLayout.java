package com.solvilia.sampletile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out children as equal-sized cells in a grid whose column count evens out the gaps between
 * and around cells.
 */
public class DashboardLayout extends ViewGroup {

    private int maxChildWidth = 0;
    private int maxChildHeight = 0;

    public DashboardLayout(Context context) {
        super(context);
    }

    public DashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reset on each pass, so a child that shrank or went GONE no longer counts.
        maxChildWidth = 0;
        maxChildHeight = 0;

        // Measure once to find the maximum child size.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.AT_MOST);
        // The width size is used for the height limit too, so children are capped at a square the
        // width of the parent.
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.AT_MOST);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }

        // Measure again for each child to be exactly the same size.
        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                maxChildWidth, MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                maxChildHeight, MeasureSpec.EXACTLY);

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        setMeasuredDimension(
                resolveSize(maxChildWidth, widthMeasureSpec),
                resolveSize(maxChildHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        final int count = getChildCount();

        // Calculate the number of visible child views.
        int visibleCount = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                ++visibleCount;
            }
        }
        // With no visible children, nothing is placed and the column search below is never run.
        if (visibleCount == 0) {
            return;
        }

        // Calculate what number of rows and columns will optimize for even
        // horizontal and vertical whitespace between items, starting with
        // two columns.
        int columnCount = 2;
        int rowCount;
        int colWhitespace = 0;
        int rowWhitespace = 0;
        int smallestDiff = Integer.MAX_VALUE;
        while (true) {
            // Rounding-up division; for example 5 children in 2 columns gives (4 / 2) + 1 = 3
            // rows.
            rowCount = (visibleCount - 1) / columnCount + 1;

            // The gap is shared across columnCount + 1 slots, counting both outer edges; it goes
            // negative when the cells don't fit.
            colWhitespace = (width - maxChildWidth * columnCount) /
                    (columnCount + 1);
            rowWhitespace = (height - maxChildHeight * rowCount) /
                    (rowCount + 1);
            int diff = Math.abs(rowWhitespace - colWhitespace);
            // if there's unused space, increase the difference by an
            // order of magnitude.
            if (columnCount * rowCount != visibleCount) {
                // A grid with empty cells is only chosen when its gaps are ten times more even
                // than a full grid's.
                diff *= 10;
            }
            // if the new difference is no better than the previous,
            // go back to the previous column count.
            if (diff >= smallestDiff) {
                // Steps back to the last column count that improved the score, and recomputes that
                // layout.
                --columnCount;
                rowCount = (visibleCount - 1) / columnCount + 1;

                colWhitespace = (width - maxChildWidth * columnCount) /
                        (columnCount + 1);
                rowWhitespace = (height - maxChildHeight * rowCount) /
                        (rowCount + 1);
                break;
            }
            // with a single row, more columns can't help.
            if (rowCount == 1) {
                break;
            }
            // increase the number of columns and try again.
            ++columnCount;
            smallestDiff = diff;
        }

        // Negative gaps would push cells off the edges, so they are clamped to zero and the cells
        // take the shortfall.
        colWhitespace = Math.max(0, colWhitespace);
        rowWhitespace = Math.max(0, rowWhitespace);

        // Share the space left after the whitespace out between the cells.
        int cellWidth = (width - (columnCount + 1) * colWhitespace) / columnCount;
        int cellHeight = (height - (rowCount + 1) * rowWhitespace) / rowCount;

        // Layout each child.
        int visibleIndex = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            int rowIndex = visibleIndex / columnCount;
            int colIndex = visibleIndex % columnCount;

            int left = cellWidth * colIndex + (colIndex + 1) * colWhitespace;
            int top = cellHeight * rowIndex + (rowIndex + 1) * rowWhitespace;
            // Without gaps, the last column and row are stretched to the layout's right and bottom
            // edges so rounding leaves no strip.
            int right = (colWhitespace == 0 && colIndex == columnCount - 1) ? width :
                    left + cellWidth;
            int bottom = (rowWhitespace == 0 && rowIndex == rowCount - 1) ?
                    height : top + cellHeight;

            child.layout(left, top, right, bottom);
            visibleIndex++;
        }
    }
}
