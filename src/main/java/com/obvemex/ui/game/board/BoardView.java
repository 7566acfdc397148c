/*
 * Custom square View that draws and hit-tests the game board held in a BoardState. init stores
 * that state, gives each player a piece bitmap scaled to a cell and fills the colour paints.
 * onDraw then reads scores, piece positions and an optional bonus from the state on every frame.
 * onTouchEvent maps a finger-down point to cells and reports own-piece and opponent-piece hits
 * back to the state. Drawing and touch do nothing until init has run, because both return early
 * while the state is null.
 */
package com.obvemex.ui.game.board;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ludo.core.AppContextHolder;
import app.ludo.game.FloatToDpMapper;

import com.obvemex.utils.GameUtilsKt;

import com.obvemex.R;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

/**
 * Handles drawing and animating the game pieces on the board.
 */
public final class BoardView extends View implements IBoardView {
    /**
     * Null until init, and both onDraw and onTouchEvent check it before doing any work.
     */
    public BoardState animator;

    /**
     * Empty until init, then indexed by a player's colour ordinal to colour the piece score badge.
     */
    public List<? extends Paint> playerPaints;

    /**
     * The board is 15 cells across the screen width, so a 1080 px screen gives 72 px cells.
     */
    public final float cellWidth;

    public final int screenWidth;

    /**
     * A fifth of a cell, for example 72 / 5 = 14.4, used both as the badge text baseline and as
     * the base for the count text size.
     */
    public final float textSize;

    public final Paint redPaint;

    public final Paint greenPaint;

    public final Paint yellowPaint;

    public final Paint bluePaint;

    public final Paint labelPaint;

    public final Paint whitePaint;

    public final Paint countPaint;

    public final Paint numberPaint;

    public final Paint bonusPaint;

    /**
     * Text drawn in place of the score for a player whose score is -1.
     */
    public final String leftLabel;

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.numberPaint = new Paint();
        this.numberPaint.setColor(Color.WHITE);
        this.numberPaint.setTextSize(dp(36));
        this.numberPaint.setTextAlign(Paint.Align.CENTER);
        this.labelPaint = new Paint();
        this.labelPaint.setColor(Color.WHITE);
        this.labelPaint.setTextSize(dp(24));
        this.labelPaint.setTextAlign(Paint.Align.CENTER);
        this.greenPaint = new Paint();
        this.greenPaint.setColor(Color.parseColor("#22CB58"));
        this.redPaint = new Paint();
        this.redPaint.setColor(Color.parseColor("#EA4937"));
        this.yellowPaint = new Paint();
        this.yellowPaint.setColor(Color.parseColor("#FAC622"));
        this.bluePaint = new Paint();
        this.bluePaint.setColor(Color.parseColor("#1E90FF"));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        this.whitePaint = paint;
        this.bonusPaint = new Paint();
        this.bonusPaint.setColor(-12303292);
        this.bonusPaint.setAntiAlias(true);
        this.bonusPaint.setTextSize(dp(80.0f));
        this.bonusPaint.setTextAlign(Paint.Align.CENTER);
        this.bonusPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Read once at construction, so later changes to the display width are not picked up by
        // this view.
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.cellWidth = ((float) this.screenWidth) / 15.0f;
        this.textSize = (float) (getCellWidth() / 5);
        this.countPaint = new Paint();
        this.countPaint.setColor(Color.BLACK);
        // The fifth-of-a-cell size is multiplied by the density again here.
        this.countPaint.setTextSize(dp(this.textSize));
        this.countPaint.setTextAlign(Paint.Align.CENTER);
        this.countPaint.setTypeface(Typeface.DEFAULT_BOLD);
        Context appContext = AppContextHolder.appContext;
        Resources resources;
        String str = appContext != null && (resources = appContext.getResources()) != null ? resources.getString(R.string.left) : null;
        // Falls back to the literal "LEFT" when no app context or string is available.
        this.leftLabel = str == null ? "LEFT" : str;
        this.playerPaints = EmptyList.INSTANCE;
    }

    @Override
    public float getCellWidth() {
        return this.cellWidth;
    }

    @Override
    public void init(BoardState boardAnimator, int myColor) {
        this.animator = boardAnimator;
        // Drawable order is green, red, yellow, blue, and each player's entry is chosen by
        // GameUtilsKt.rotateColor from its colour ordinal and myColor.
        List<Integer> pieceDrawables = CollectionsKt.listOf(Integer.valueOf(R.drawable.piece_green), Integer.valueOf(R.drawable.piece_red), Integer.valueOf(R.drawable.piece_yellow), Integer.valueOf(R.drawable.piece_blue));
        for (Player piece : boardAnimator.getPlayers()) {
            int drawableRes = pieceDrawables.get(GameUtilsKt.rotateColor(piece.getColor().ordinal(), myColor)).intValue();
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableRes);
            // Scales so the longer side spans 88% of a cell, e.g. a 72 px cell and a 200x100
            // bitmap give scale 0.3168 and 63.36x31.68 before mapping.
            float scale = (getCellWidth() * 0.88f) / Math.max(bitmap.getWidth(), bitmap.getHeight());
            Number x1 = bitmap.getWidth();
            Number y1 = bitmap.getHeight();
            // The scaled size is passed through FloatToDpMapper and then truncated to int for
            // createScaledBitmap.
            Point size = new Point(x1.floatValue() * scale, y1.floatValue() * scale).map(FloatToDpMapper.INSTANCE);
            Bitmap bitmap2 = bitmap;
            int width = (int) size.getX().floatValue();
            int height = (int) size.getY().floatValue();
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap2, width, height, false);
            piece.setBitmap(createScaledBitmap);
        }
        // Unlike the bitmaps, these paints are not rotated by myColor; onDraw picks one by colour
        // ordinal.
        this.playerPaints = CollectionsKt.listOf(this.greenPaint, this.redPaint, this.yellowPaint, this.bluePaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BoardState boardAnimator = this.animator;
        if (boardAnimator != null) {
            // The pair's first value is a player index and its second is used both as the text
            // alpha and as a vertical offset.
            Pair bonus = boardAnimator.getPlayerBonus();
            if (bonus != null) {
                this.bonusPaint.setAlpha(((Number) bonus.getSecond()).intValue());
                float bx = boardAnimator.getPlayers().get(((Number) bonus.getFirst()).intValue()).getScorePos().getX().floatValue() * getCellWidth();
                // The offset is integer-divided, so an alpha of 200 draws the bonus 100 px below
                // that player's score position.
                float by = (boardAnimator.getPlayers().get(((Number) bonus.getFirst()).intValue()).getScorePos().getY().floatValue() * getCellWidth()) + ((Number) bonus.getSecond()).intValue() / 2;
                canvas.drawText("+56", bx, by, this.bonusPaint);
            }
            Iterator it = boardAnimator.getPlayers().iterator();
            while (it.hasNext()) {
                Player piece = (Player) it.next();
                float offsetX = getCellWidth() * piece.getScorePos().getX().floatValue();
                float offsetY = getCellWidth() * piece.getScorePos().getY().floatValue();
                // In league mode no score or left label is drawn, but pieces still are.
                if (!boardAnimator.isLeague()) {
                    // A score of -1 shows the left label, and the check below also skips drawing
                    // that player's pieces.
                    if (piece.getScore() == -1) {
                        canvas.drawText(this.leftLabel, offsetX, offsetY + dp(10), this.labelPaint);
                    } else {
                        canvas.drawText(String.valueOf(piece.getScore()), offsetX, offsetY + dp(14), this.numberPaint);
                    }
                }
                if (piece.getScore() != -1) {
                    Iterator it2 = piece.getPieces().getListOfPieces().iterator();
                    while (it2.hasNext()) {
                        Piece segment = (Piece) it2.next();
                        float x = segment.getPos().getX().floatValue();
                        float y = segment.getPos().getY().floatValue();
                        // Each save is restored in a finally block, so one piece's translate and
                        // scale never carry over to the next piece or badge.
                        int save = canvas.save();
                        canvas.translate(x, y);
                        try {
                            int save2 = canvas.save();
                            // Scaling around the translated origin keeps the piece's top-left
                            // corner at its position while it grows or shrinks.
                            canvas.scale(segment.getScale(), segment.getScale(), 0.0f, 0.0f);
                            try {
                                Bitmap bitmap = piece.getBitmap();
                                if (bitmap != null) {
                                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                                }
                            } finally {
                                canvas.restoreToCount(save2);
                            }
                            // The badge sits at 0.38 of a cell across and half a cell down from
                            // the piece origin, in unscaled canvas space.
                            if (boardAnimator.getShowPieceScore() && segment.getScore() > 0) {
                                float cx = getCellWidth() * 0.38f;
                                float cy = ((float) getCellWidth()) / 2;
                                int save3 = canvas.save();
                                canvas.translate(cx, cy);
                                try {
                                    // Radii 34 and 28 are raw pixels: a 6 px ring in the player's
                                    // colour around a white disc.
                                    canvas.drawCircle(0.0f, 0.0f, 34.0f, (Paint) this.playerPaints.get(piece.getColor().ordinal()));
                                    canvas.drawCircle(0.0f, 0.0f, 28.0f, this.whitePaint);
                                    // The text baseline sits textSize below the badge centre,
                                    // which roughly centres the digits vertically.
                                    canvas.drawText(String.valueOf(segment.getScore()), 0.0f, this.textSize, this.countPaint);
                                } finally {
                                    canvas.restoreToCount(save3);
                                }
                            }
                        } finally {
                            canvas.restoreToCount(save);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets called when piece is clicks or finger touches the board
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return true;
        }

        // skip other events
        if ((event.getAction() & 255) != MotionEvent.ACTION_DOWN) {
            return true;
        }

        // skip if the board is not bound yet
        if (this.animator == null) {
            return true;
        }

        // finger down on own piece
        this.animator.onBoardClick();
        // Player 0 is treated as the local player, whose pieces can be selected.
        List<Piece> room = this.animator.getPlayers().get(0).getPieces().getListOfPieces();
        int segmentIndex = 0, segmentCount = room.size();
        for (int index; segmentIndex < segmentCount; segmentIndex++) {
            index = segmentIndex;
            Piece segment = room.get(segmentIndex);
            float sx = segment.getCellX() * getCellWidth();
            // Hit test uses half-open cells, e.g. cellX 3 with 72 px cells matches 216 <= x < 288,
            // and the first matching piece index wins.
            if (sx <= event.getX()) {
                float sy = segment.getCellY() * getCellWidth();
                if (sy <= event.getY() && event.getX() < (segment.getCellX() + 1) * getCellWidth() && event.getY() < (segment.getCellY() + 1) * getCellWidth()) {
                    this.animator.whichPieceClicked(index);
                    break;
                }
            }
        }

        // finger down on opponent piece
        float x = event.getX();
        float y = event.getY();
        // Every player after index 0 is treated as an opponent.
        List<Player> opponents = this.animator.getPlayers().subList(1, this.animator.getPlayers().size());
        boolean on_opp_piece = false;
        search:
        for (Player piece : opponents) {
            for (Piece segment : piece.getPieces().getListOfPieces()) {
                float sx = segment.getCellX() * getCellWidth();
                if (sx <= x) {
                    float sy = segment.getCellY() * getCellWidth();
                    if (sy <= y && x < (segment.getCellX() + 1) * getCellWidth() && y < (segment.getCellY() + 1) * getCellWidth()) {
                        on_opp_piece = true;
                        break search;
                    }
                }
            }
        }
        // An opponent hit is reported even if an own piece was also matched above.
        if (on_opp_piece) {
            this.animator.onPieceClick();
        }
        // Touch events are always consumed, including ignored ones.
        return true;
    }

    /**
     * Requests a redraw of the whole board
     */
    @Override
    public void redraw() {
        invalidate();
    }

    /**
     * Converts density-independent pixels to pixels
     */
    public final float dp(float px) {
        // Multiplies by the display density, e.g. 24 at density 3.0 gives 72 px.
        return getResources().getDisplayMetrics().density * px;
    }

    /**
     * This Function is used to set to size of view as the width of the screen so view becomes square
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are overridden, so the view is always screen-width square
        // whatever layout it sits in.
        setMeasuredDimension(this.screenWidth, this.screenWidth);
    }
}
