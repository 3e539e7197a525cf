/*
 * A board view that renders each tile value as its own bitmap and caches it by value in
 * drawableCache, instead of by index in the base class arrays. createBitmaps pre-renders one
 * labelled bitmap for each entry in TileValues.VALUES. getTileDrawable falls back to
 * createTileBitmap, which draws a labelled stone for any value not yet cached.
 */
package com.solvilia.sampletile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.solvilia.sampletile.widget.BitmapCache;

/**
 * Board view for the 144 game, caching tile drawables by value.
 */
public class GameOneFortyFourView extends GameView {

	/**
	 * Maps a tile value to its BitmapDrawable. createBitmaps fills it up front and
	 * createTileBitmap adds entries on demand.
	 */
	SparseArray<BitmapDrawable> drawableCache = new SparseArray<BitmapDrawable>();

	public GameOneFortyFourView(Context context) {
		super(context);
	}

	public GameOneFortyFourView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameOneFortyFourView(Context context, AttributeSet attrs,
                                int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	void initTileDrawables() {
		// Only tileDrawables is filled here; bitmapTiles is not needed because getTileDrawable is
		// overridden.
		tileDrawables = new Drawable[tileCount];
		for (int i = 0; i < tileCount; i++) {
			tileDrawables[i] =
					getResources().getDrawable(tileResIds[i]);
		}
	}

	@Override
	protected void createBitmaps() {
		// Draw on each tile
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		Resources r = getResources();
		for (int i = 0; i < TileValues.VALUES.length; i++) {
			int tileValue = TileValues.VALUES[i];
			tileBitmap = BitmapCache
					.getBitmap("tiles" + tileValue, cellSize, cellSize);
			Canvas canvas = new Canvas(tileBitmap);
			// VALUES[i] is drawn with tileDrawables[i + 1], which skips the plain cell at index 0,
			// so VALUES may hold at most tileCount - 1 = 19 entries.
			drawDrawable(canvas, tileDrawables[i + 1], 0, 0, cellSize,
			             cellSize);
			// Draw the tile label text
			drawTileLabel(canvas, tileValue, 0, 0);
			drawableCache.put(tileValue, new BitmapDrawable(r, tileBitmap));
		}
	}

	/**
	 * Builds the bitmap for a value that has no dedicated art by drawing the stone and then the
	 * value's label. The result is cached, so later lookups skip this work.
	 */
	private BitmapDrawable createTileBitmap(int tileValue) {
		tileBitmap = BitmapCache
				.getBitmap("tiles" + tileValue, cellSize, cellSize);
		Canvas canvas = new Canvas(tileBitmap);
		drawDrawable(canvas, stoneDrawable, 0, 0, cellSize,
		             cellSize);
		// Draw the tile label text
		drawTileLabel(canvas, tileValue, 0, 0);
		BitmapDrawable tileBitmapDrawable =
				new BitmapDrawable(getResources(), tileBitmap);
		drawableCache.put(tileValue, tileBitmapDrawable);
		return tileBitmapDrawable;
	}

	@Override
	public BitmapDrawable getTileDrawable(int value) {
		BitmapDrawable tileDrawable = drawableCache.get(value);
		if (tileDrawable == null) {
			tileDrawable = createTileBitmap(value);
		}
		return tileDrawable;
	}
}
