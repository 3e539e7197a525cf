/*
 * A custom view that draws a square board for a BaseGame made by GameFactory, and passes moves,
 * timing and UI updates between that game and a GameUiListener. Construction reads the game
 * type, creates and initialises the game and loads its drawables. onSizeChanged then computes the
 * cell, border and text sizes and pre-renders the background and one bitmap per tile; onDraw
 * relies on all of these. Each onDraw paints the background and then every cell with its running
 * animations. While the game is animating, it also advances the engine by the elapsed time and
 * invalidates itself to request the next frame.
 */
package com.solvilia.sampletile;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.solvilia.sampletile.engine.BaseGame;
import com.solvilia.sampletile.engine.GameFactory;
import com.solvilia.sampletile.widget.BitmapCache;
import com.solvilia.sampletile.widget.SwipeListener;
import com.solvilia.sampletile.widget.Tile;
import com.solvilia.sampletile.widget.TileAnimation;
import com.solvilia.sampletile.widget.TileLog;

import java.util.ArrayList;

public class GameView extends View {

	private static final String TAG =
			GameView.class.getSimpleName();

	/**
	 * Size of the gird where the tiles reside
	 */
	protected int gridSize;
	/**
	 * Size of each tile cell.
	 */
	protected int cellSize;
	/**
	 * Size of the border
	 */
	protected int borderSize;
	/**
	 * This is the maximum font we can display for text inside a cell
	 * Should not go above cellSize.
	 */
	protected int maxTextSize;
	/**
	 * This is the actual size of font we are going to display.
	 * This is less than maxTextSize.
	 */
	protected int textSize;
	/**
	 * Actual logical game implementation
	 */
	protected BaseGame game;
	/**
	 * Drawables for the grid, the stone and each tile.
	 */
	protected Drawable gridDrawable;
	/**
	 * createBitmaps renders this once into stoneTile, which getTileDrawable returns for the game's
	 * stone value.
	 */
	protected Drawable stoneDrawable;
	protected Drawable[] tileDrawables;

	/**
	 * Paint to be used for all drawing operations
	 */
	protected Paint paint = new Paint();

	/**
	 * Bitmap to use as background so that we don't have to draw the borders
	 * over and over.
	 */
	Bitmap backgroundBitmap;
	/**
	 * Bitmap to use to draw each tile
	 */
	Bitmap tileBitmap;
	/**
	 * Bitmap to use for Stones
	 */
	Bitmap stoneBitmap;
	/**
	 * This is a list of tile resources corresponding to each tile of the grid.
	 */
	protected static final int[] tileResIds = {
			R.drawable.plain_cell,

			R.drawable.tile_3,
			R.drawable.tile_4,
			R.drawable.tile_5,
			R.drawable.tile_6,
			R.drawable.tile_7,
			R.drawable.tile_8,
			R.drawable.tile_9,
			R.drawable.tile_10,
			R.drawable.tile_11,
			R.drawable.tile_12,
			R.drawable.tile_13,
			R.drawable.tile_14,
			R.drawable.tile_15,
			R.drawable.tile_16,
			R.drawable.tile_17,
			R.drawable.tile_3,
			R.drawable.tile_4,
			R.drawable.tile_5,
			R.drawable.tile_6,

			};
	/**
	 * 20 entries: the plain cell at index 0 followed by 19 tile images, so bitmapTiles serves tile
	 * indexes 0 to 19.
	 */
	public static final int tileCount = tileResIds.length;

	/**
	 * List of BitmapDrawables that point to the actual bitmaps.
	 */
	private BitmapDrawable[] bitmapTiles;
	private BitmapDrawable stoneTile;

	/**
	 * Listener that is called when the UI needs to be updated
	 * like score.
	 */
	GameUiListener uiUpdater;
	/**
	 * Listener that is called when the tiles are moved.
	 */
	protected OnTouchListener touchListener;
	/**
	 * Timer variables
	 */
	private long currentTime = System.nanoTime();
	/**
	 * Both clocks start at construction. resetTimer should run after idle periods so that
	 * updateEngine does not count the gap.
	 */
	private long lastUpdateTime = System.nanoTime();
	/**
	 * Size of the side of the grid
	 */
	private int boardSize;

	/**
	 * Game type read from the view attributes - default 1
	 */
	int gameType = 1;

	private int textDarkColor;
	private int textLightColor;

	Context context;

	public GameView(Context context) {
		super(context);
		this.context = context;

		init();
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Attributes are read before init because init passes gameType to GameFactory. The
		// one-argument constructor skips this step and keeps gameType 1.
		readAttributes(context, attrs);
		init();
	}

	public GameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		readAttributes(context, attrs);

		init();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// Only the gameMode attribute is read; it defaults to 1 when absent.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable
                .GameView);
		// Retrieve the values from the TypedArray and use them.
		gameType = a.getInt(R.styleable.GameView_gameMode, 1);

		// Should always be called when we are finished reading attributes.
		a.recycle();
	}

	void init() {
		initTouchListener();
		game = GameFactory.create(gameType, context, this);
		game.init();
		// The board size is read once here and used for every later size and loop bound.
		boardSize = game.getBoardSize();

		Resources r = getResources();
		gridDrawable = r.getDrawable(R.drawable.grid);
		stoneDrawable = r.getDrawable(R.drawable.stone);
		textDarkColor = r.getColor(R.color.text_dark);
		textLightColor = r.getColor(R.color.text_light);

		initTileDrawables();
	}

	void initTileDrawables() {
		bitmapTiles = new BitmapDrawable[tileCount];
		tileDrawables = new Drawable[tileCount];
		for (int i = 0; i < tileCount; i++) {
			tileDrawables[i] = getResources().getDrawable(tileResIds[i]);
		}
	}

	protected void initTouchListener() {
		touchListener = new SwipeListener(this);
		setOnTouchListener(touchListener);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draw the Grid background first
		canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
		// Draw the board now
		drawBoard(canvas);
		// Run the animation code if there are any animations
		if (game.isAnimating()) {
			// Advances the engine by the real time since the last update and then requests another
			// draw, so frames keep coming until isAnimating returns false.
			updateEngine();
			invalidate();
		} else if (game.getState() == 2) {
			// Runs when no animation is active and the game reports state 2. It runs on every such
			// draw, so the listener can be called more than once.
			showFullResult();
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		TileLog.debug(TAG, "onSizeChanged width: " + width +
								  " height:" + height);
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Order matters: drawBackground and createBitmaps both use the cellSize and borderSize
		// computed here.
		calculateSizes(width, height);
		drawBackground(width, height);
		createBitmaps();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (widthMeasureSpec != heightMeasureSpec) {
			int min = Math.min(MeasureSpec.getSize(widthMeasureSpec),
			                   MeasureSpec.getSize(heightMeasureSpec));
			setMeasuredDimension(min, min);
		}
	}

	/**
	 * Draws the backgruond of the board.
	 * @param width Width of the bitmap to create
	 * @param height Height of the Bitmap to create
	 */
	private void drawBackground(int width, int height) {
		//Draw the background next..
		backgroundBitmap =
				BitmapCache.getBitmap("background",
				                      width, height);
		Canvas backgroundCanvas = new Canvas(backgroundBitmap);
		for (int i = 0; i < boardSize; i++) {
			for (int j = 0; j < boardSize; j++) {
				// i selects the column (x) and j the row (y); each cell starts one border plus i
				// cell-and-border steps in. Example with cellSize 233 and borderSize 29: column 2
				// spans x = 29 + 262 * 2 = 553 to 786.
				int left = borderSize + (cellSize + borderSize) * i;
				int w = left + cellSize;
				int top = borderSize + (cellSize + borderSize) * j;
				int h = top + cellSize;
				drawDrawable(backgroundCanvas, tileDrawables[0], left, top, w, h);
			}
		}
	}

	/**
	 * This method draws the bitmaps for the tiles.
	 */
	protected void createBitmaps() {
		// Draw on each tile
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		Resources r = getResources();
		stoneBitmap =
				BitmapCache.getBitmap("stone",
				                      cellSize, cellSize);
		Canvas stoneCanvas = new Canvas(stoneBitmap);
		drawDrawable(stoneCanvas, stoneDrawable, 0, 0,
		             cellSize, cellSize);
		stoneTile =
				new BitmapDrawable(r, stoneBitmap);
		// Makes one bitmap per tileDrawables entry, labelled with its index, so bitmapTiles[i]
		// serves tile index i.
		for (int i = 0; i < tileDrawables.length; i++) {
			tileBitmap =
					BitmapCache.getBitmap("tiles" + i,
					                      cellSize, cellSize);
			Canvas canvas = new Canvas(tileBitmap);
			drawDrawable(canvas, tileDrawables[i], 0, 0,
			             cellSize, cellSize);
			// Draw the tile label text
			drawTileLabel(canvas, i, 0, 0);
			bitmapTiles[i] =
					new BitmapDrawable(r, tileBitmap);
		}
	}

	/**
	 * Main drawing method that renders the animations and the board.
	 * @param canvas Canvas to draw on
	 */
	public void drawBoard(Canvas canvas) {
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < boardSize; i++) {
			for (int j = 0; j < boardSize; j++) {
				int w, h, x, y;
				Tile tile = game.getTile(i, j);
				// Cells are drawn by the tile index from getTileIndex, not by the raw tile value.
				int index = game.getTileIndex(tile.getValue());
				boolean drawTile = true;
				if (game.isAnimating()) {
					ArrayList<TileAnimation>
							animations = game.getAnimations(i, j);
					for (TileAnimation anim : animations) {
						// A single animation that says not to draw the tile suppresses the static
						// draw below, whatever the other animations say.
						drawTile = anim.shouldDrawTile() && drawTile;
						if (anim.isActive()) {
							if (anim
									.getType() ==
								2) {
								// Growing tile: the drawn square has side cellSize * progress and
								// is centred in the cell. Example: cellSize 200 and progress 0.25
								// give factor 50 and shrink 150, so the inset is 75 on each side
								// and the side is 50.
								double factor =
										cellSize *
										anim.getProgress();
								int shrink =
										cellSize -
										(int) (
												factor);
								int left = borderSize + (cellSize + borderSize) * i + shrink / 2;
								w =
										left +
										cellSize -
										shrink;
								int top = borderSize + (cellSize + borderSize) * j + shrink / 2;
								h =
										top +
										cellSize -
										shrink;
								BitmapDrawable db = getTileDrawable(index);
								db.setBounds(left,
								             top, w, h);
								db.draw(canvas);
							} else if (anim
									.getType() ==
							           3) {

								// Same centring as above, but the size follows bounceCurve, which
								// exceeds 1 mid-way. With cellSize 200 and progress 0.5 the factor
								// is 250 and shrink is -50, so the tile overflows its cell by 25
								// on each side.
								double factor =
										cellSize *
										bounceCurve(anim.getProgress());
								int shrink =
										cellSize -
										(int) (
												factor);
								int left = borderSize + (cellSize + borderSize) * i + shrink / 2;
								w =
										left +
										cellSize -
										shrink;
								int top = borderSize + (cellSize + borderSize) * j + shrink / 2;
								h =
										top +
										cellSize -
										shrink;
								BitmapDrawable db = getTileDrawable(index);
								db.setBounds(left,
								             top, w, h);
								db.draw(canvas);
							} else if (anim
									.getType() ==
							           1) {
								// extras[0] and extras[1] hold the start column and row, and the
								// tile is interpolated from there to (i, j). Example: moving from
								// column 0 to 2 at progress 0.5 gives currentX 1. When extras has
								// fewer than 3 entries, this animation draws nothing.
								int[] extras =
										anim.getExtras();

								if (extras !=
								    null &&
								    extras.length >=
								    3) {
									int startX
											=
											extras[0];
									int startY
											=
											extras[1];
									double
											currentX
											=
											startX +
											(i -
											 startX) *
											anim
													.getProgress()
											;
									double
											currentY
											=
											startY +
											(j -
											 startY) *
											anim
													.getProgress()
											;
									x =
											borderSize +
											(int) (
													currentX *
													(cellSize + borderSize)
											);
									w =
											x +
											cellSize;
									y =
											borderSize +
											(int) (
													currentY *
													(cellSize + borderSize)
											);
									h =
											y +
											cellSize;
									// When extras[2] is 0 the current index is drawn. Otherwise
									// the previous one is drawn: extras[3] if present, else index
									// - 1.
									if (extras[2]
									    ==
									    0) {
										BitmapDrawable
												db
												= getTileDrawable(index);
										db.setBounds(
												x,
												y,
												w,
												h);
										db.draw(canvas);
									} else {
										int
												prevIndex
												=
												index -
												1;
										if (extras.length >
										    3) {
											prevIndex
													=
													extras[3];
										}
										BitmapDrawable
												db
												= getTileDrawable(prevIndex);
										db.setBounds(
												x,
												y,
												w,
												h);
										db.draw(canvas);
									}
								}
							}
						}
					}
				}
				if (drawTile) {
					x = borderSize +
						(cellSize + borderSize) * i;
					w = x + cellSize;
					y = borderSize +
						(cellSize + borderSize) * j;
					h = y + cellSize;
					// Index 0 is skipped because the background already shows the plain cell.
					if (index != 0) {
						BitmapDrawable
								db =
								getTileDrawable(index);
						db.setBounds(x, y, w, h);
						db.draw(canvas);
					}
				}
			}
		}
	}

	/**
	 * Any other index must lie within 0 to tileCount - 1, the range bitmapTiles was built for.
	 */
	public BitmapDrawable getTileDrawable(int value) {
		return value == game.getStoneValue()
			   ? stoneTile
			   : bitmapTiles[value];
	}

	public void drawTileLabel(Canvas canvas, int i, int x, int y) {
		Typeface font = Typeface
				.createFromAsset(getContext().getAssets(),
				                 "Roboto-Bold.ttf");
		paint.setTypeface(font);
		paint.setColor(textLightColor);
		String text = game.getTileLabel(i);
		// Labels of up to 2 characters use maxTextSize, 3 or 4 characters use textSize, and longer
		// labels use 80% of textSize. Example: with maxTextSize 100, textSize is 80 and a
		// 5-character label is drawn at 64.
		if (text.length() <= 2) {
			paint.setTextSize(maxTextSize);
		} else if (text.length() > 4) {
			paint.setTextSize((int) (textSize * 0.8));
		} else {
			paint.setTextSize(textSize);
		}
		// Align.CENTER centres the text horizontally. Subtracting the mean of ascent (negative)
		// and descent moves the baseline down so the glyphs sit in the vertical middle of the
		// cell.
		canvas.drawText(text,
		                cellSize / 2 +
		                x,
		                cellSize / 2 +
		                y -
		                getTextOffset(),
		                paint);
	}

	int getTextOffset() {
		return (int) ((paint.ascent() +
					   paint.descent()) / 2);
	}

	void calculateSizes(int width, int height) {
		borderSize = Math.min(width, height) /
					 (boardSize *
					  9 +
					  1);
		cellSize = borderSize *
				   8;
		// Each cell plus one border takes 9 units, plus one closing border; a cell is 8 units and
		// a border 1. Example: a 1080 by 1200 view with boardSize 4 gives cellSize 8640 / 37 =
		// 233, borderSize 29 and gridSize 262 * 4 + 29 = 1077, which fits the 1080 side.
		cellSize = Math.min(width, height) *
				   8 /
				   (boardSize *
					9 +
					1);
		borderSize = cellSize /
					 8;
		gridSize = (cellSize +
					borderSize) *
				   boardSize +
				   borderSize;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(cellSize);
		// At text size cellSize, four zeros measure measureText("0000") pixels. Scaling by
		// cellSize over that width gives the size at which four digits just fill the cell, capped
		// at cellSize.
		maxTextSize =
				(int) Math.min(cellSize,
				               (cellSize * cellSize) /
				               paint
						.measureText("0000"));
		textSize = (int) (maxTextSize * 0.8);
		TileLog.debug(TAG, "Calculate: cellSize: " +
								  cellSize +
								  " gridSize: " +
								  gridSize +
								  " borderSize: " +
								  borderSize +
								  " textSize: " +
								  maxTextSize);
	}

	protected void drawDrawable(Canvas canvas, Drawable d, int x, int y, int w,
	                            int h) {
		// Bounds are set on the shared drawable on every call, so it keeps the bounds of the last
		// call.
		d.setBounds(x, y, w, h);
		d.draw(canvas);
	}

	public void move(int direction) {
		game.move(direction);
		// Redraws at once so that any animation the move started begins to play.
		invalidate();
	}

	public void resume() {
		game.prepareStart();
		game.start();
	}

	public void pause() {
		game.pause();
	}

	public void undo() {
		game.undo();
		invalidate();
	}

	public void newGame() {
		// The game is halted and cleared before the new round starts.
		game.stop();
		game.reset();
		game.startNew();
	}

	public void updateEngine() {
		currentTime = System.nanoTime();
		// Passes the nanoseconds since the previous update; after an idle period that gap is
		// included unless resetTimer ran first.
		game.update(currentTime -
					  lastUpdateTime);
		lastUpdateTime = currentTime;
	}

	public void resetTimer() {
		lastUpdateTime = System.nanoTime();
	}

	public void restartTimer() {
		resetTimer();
		// Resets the clock before invalidating so the first frame afterwards gets a small time
		// step.
		invalidate();
	}

	private double bounceCurve(double x) {
		// The parabola -x^2 + x + 1 equals 1 at x = 0 and x = 1 and peaks at 1.25 when x is 0.5.
		return -1.0f *
			   x *
			   x +
			   1.0f *
			   x +
			   1;
	}

	public BaseGame getGame() {
		return game;
	}

	public void releaseEngine() {
		game.release();
	}

	public void setSounds(boolean on) {
		game.setSounds(on);
	}

	public void setUiUpdater(GameUiListener uiUpdater) {
		this.uiUpdater = uiUpdater;
	}

	public void updateScore() {
		if (uiUpdater != null) {
			uiUpdater.setScore(game.getScore());
		}
	}

	public void updateBest() {
		if (uiUpdater != null) {
			uiUpdater.setHighScore(game.getBest());
		}
	}

	public void updateElapsed(long elapsed) {
		if (uiUpdater != null) {
			uiUpdater.updateTimer(elapsed);
		}
	}

	public void notifyFinished(boolean finished) {
		if (uiUpdater != null) {
			uiUpdater.setUndoAvailable(finished);
		}
	}

	public void showResult() {
		// This call has no null check, unlike the update methods, so setUiUpdater must have been
		// called before a result is shown.
		uiUpdater.showMilestone(
				game.getScore(),
				game.getElapsedTime());
	}

	public void showFullResult() {
		uiUpdater.showGameOver(
				game.getScore(),
				game.getBest(),
				game.getHighestTile());
	}
}
