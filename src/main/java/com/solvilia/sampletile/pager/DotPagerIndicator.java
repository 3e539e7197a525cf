/*
 * Draws a row of dots, one per page of a ViewPager, with the selected page's dot opaque and the
 * rest faint. setViewPager must run before the first draw, because onDraw reads the page count
 * from the pager's adapter. The view registers itself as the pager's page-change listener. Each
 * page selection stores the new position and redraws, so onDraw only ever reads the pager and
 * currentPage.
 */
package com.solvilia.sampletile.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page of its ViewPager, the current page's dot solid and the others faint.
 */
public class DotPagerIndicator extends View implements PagerPageListener {

    /**
     * One paint serves every dot; onDraw changes its alpha before each circle, and anti-aliasing
     * smooths the circle edges.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private ViewPager pager;
    private int currentPage;

    public DotPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Both sizes are given in dp and turned into pixels, e.g. at density 2 the radius is 8 px
        // and the spacing between centres is 32 px.
        radius = 4 * density;
        spacing = 16 * density;
        paint.setColor(Color.GRAY);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Takes the pager's current item so the indicator matches a pager that was already moved
        // before it was attached.
        currentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the dot's diameter plus vertical padding, e.g. 16 + padding at density 2;
        // resolveSize lets the parent's spec cap or replace it.
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pager.getAdapter().getCount();
        // x is the first dot's centre, set so the whole row is centred: with width 400, 8 pages
        // and spacing 32, the row spans 224 px and x = (400 - 224) / 2 = 88, so the last dot sits
        // at 312.
        float x = (getWidth() - (count - 1) * spacing) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // 255 is fully opaque for the current page; 80 leaves the other dots faint.
            paint.setAlpha(i == getCurrentPage() ? 255 : 80);
            canvas.drawCircle(x + i * spacing, y, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection moves the highlight; the scroll hooks are empty, so the dot jumps when
        // a page is chosen and does not follow a drag.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
