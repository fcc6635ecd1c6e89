/*
 * One square cell of a board whose picture depends on its type and on the two sides, from and to,
 * coded 0 to 3 or -1 for none. Callers set the directions, position and flags, then call
 * refreshDrawable. That method runs resolveResources to pick a theme resource id and a shape
 * number, loads the drawable, and applies the tint. It then shows the drawable either directly or
 * through AnimationHelper. resetState puts a tile back to the starting values for its type.
 */
package com.brilara.rigy.fllpzzl.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;

import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.core.ThemeAttributes;

@SuppressLint("ViewConstructor")
public final class GameTile extends AppCompatImageView {

    /**
     * Tile kinds held in type. Disabled tiles are marked not enabled, movable tiles start with no
     * directions, and used tiles start marked used and first, at position 0.
     */
    public static int TYPE_DISABLED = 0;
    public static int TYPE_MOVABLE = 1;
    public static int TYPE_USED = 2;
    /**
     * Drawable resource id chosen by resolveResources and loaded by refreshDrawable.
     */
    private int backgroundId;
    /**
     * Number for the chosen shape, set together with backgroundId. The same pair of sides gives
     * the same number in either order: from 1 to 3 and from 3 to 1 both give 9.
     */
    private int drawableType;

    /**
     * Set true by resetState for used tiles; it can be written directly or through setFirst.
     */
    public boolean first;
    private int from;

    /**
     * Identity of the tile; isSameTile compares only this value.
     */
    private int index;

    /**
     * Tint that setColFilter multiplies over the drawable; the value -1 means no tint is applied.
     */
    private final int color;
    /**
     * Starts at -1 on a reset movable tile and at 0 on a reset used tile.
     */
    private int position;

    private int size;
    private int to;
    private int type;
    public boolean used;
    /**
     * With this set, a movable tile without a from direction shows the blank image instead of the
     * empty cell. An animated refresh then pulses the parent view instead of swapping the image.
     */
    private boolean usedAsHelp;
    private int xPos;
    private int yPos;

    /**
     * resetState runs before color is assigned, which works because resetState never reads color.
     * The layout params are FrameLayout ones, so the tile is sized size by size pixels inside a
     * FrameLayout parent.
     */
    public GameTile(Context context, int index, int size, int type, int color) {
        super(context);
        this.index = index;
        this.type = type;
        this.size = size;
        this.resetState();
        this.color = color;
        setLayoutParams(new FrameLayout.LayoutParams(size, size));
    }

    // Picks the drawable from the tile type and the directions the path comes from and goes to.
    private void resolveResources(Context context) {
        // The three type checks are separate ifs, but type holds a single value, so at most one
        // applies. For any other type, the previous backgroundId and drawableType stay as they
        // were.
        if (this.type == TYPE_DISABLED) {
            backgroundId = R.drawable.null_img;
            drawableType = 0;
        }
        if (this.type == TYPE_MOVABLE) {
            // Only the pair of sides matters. 0 with 1, or 2 with 3, gives a straight piece, and
            // so does to equal to from. Any 0 or 1 with 2 or 3 gives a corner. A to of -1 or out
            // of range gives a dead end facing from. Trace: from 3, to 0 picks getCornerDrawable03
            // and type 7, the same as from 0, to 3.
            switch (this.from) {
                case 0:
                    switch (this.to) {
                        case 0:
                        case 1:
                            backgroundId = ThemeAttributes.getInstance(context).getStraightDrawable01();
                            drawableType = 11;
                            break;
                        case 2:
                            backgroundId = ThemeAttributes.getInstance(context).getCornerDrawable02();
                            drawableType = 8;
                            break;
                        case 3:
                            backgroundId = ThemeAttributes.getInstance(context).getCornerDrawable03();
                            drawableType = 7;
                            break;
                        default:
                            backgroundId = ThemeAttributes.getInstance(context).getEndDrawable0();
                            drawableType = 5;
                            break;
                    }
                    break;
                case 1:
                    switch (this.to) {
                        case 0:
                        case 1:
                            backgroundId = ThemeAttributes.getInstance(context).getStraightDrawable01();
                            drawableType = 11;
                            break;
                        case 2:
                            backgroundId = ThemeAttributes.getInstance(context).getCornerDrawable12();
                            drawableType = 10;
                            break;
                        case 3:
                            backgroundId = ThemeAttributes.getInstance(context).getCornerDrawable13();
                            drawableType = 9;
                            break;
                        default:
                            backgroundId = ThemeAttributes.getInstance(context).getEndDrawable1();
                            drawableType = 6;
                            break;
                    }
                    break;
                case 2:
                    switch (this.to) {
                        case 0:
                            backgroundId = ThemeAttributes.getInstance(context).getCornerDrawable02();
                            drawableType = 8;
                            break;
                        case 1:
                            backgroundId = ThemeAttributes.getInstance(context).getCornerDrawable12();
                            drawableType = 10;
                            break;
                        case 2:
                        case 3:
                            backgroundId = ThemeAttributes.getInstance(context).getStraightDrawable23();
                            drawableType = 12;
                            break;
                        default:
                            backgroundId = ThemeAttributes.getInstance(context).getEndDrawable2();
                            drawableType = 3;
                            break;
                    }
                    break;
                case 3:
                    switch (this.to) {
                        case 0:
                            backgroundId = ThemeAttributes.getInstance(context).getCornerDrawable03();
                            drawableType = 7;
                            break;
                        case 1:
                            backgroundId = ThemeAttributes.getInstance(context).getCornerDrawable13();
                            drawableType = 9;
                            break;
                        case 2:
                        case 3:
                            backgroundId = ThemeAttributes.getInstance(context).getStraightDrawable23();
                            drawableType = 12;
                            break;
                        default:
                            backgroundId = ThemeAttributes.getInstance(context).getEndDrawable3();
                            drawableType = 4;
                            break;
                    }
                    break;
                // A reset movable tile has from -1, so this branch covers a movable tile that no
                // path has entered yet.
                default:
                    if (usedAsHelp) {
                        backgroundId = R.drawable.null_img;
                        drawableType = R.drawable.null_img;
                    } else {
                        backgroundId = ThemeAttributes.getInstance(context).getEmptyDrawable();
                        drawableType = 1;
                    }

            }
        }
        // A used tile reads only to. With a direction it shows an end piece facing that side; with
        // -1, as after resetState, it shows the dot.
        if (this.type == TYPE_USED) {
            switch (this.to) {
                case 0:
                    backgroundId = ThemeAttributes.getInstance(context).getEndDrawable0();
                    drawableType = 5;
                    break;
                case 1:
                    backgroundId = ThemeAttributes.getInstance(context).getEndDrawable1();
                    drawableType = 6;
                    break;
                case 2:
                    backgroundId = ThemeAttributes.getInstance(context).getEndDrawable2();
                    drawableType = 3;
                    break;
                case 3:
                    backgroundId = ThemeAttributes.getInstance(context).getEndDrawable3();
                    drawableType = 4;
                    break;
                default:
                    backgroundId = ThemeAttributes.getInstance(context).getDotDrawable();
                    drawableType = 2;
                    break;
            }
        }
    }


    /**
     * Movable and used tiles get their directions, position and flags reset. A disabled tile is
     * only marked not enabled and keeps its other fields. backgroundId and the image are left
     * unchanged, so a refreshDrawable call is needed to show the reset state.
     */
    public void resetState() {
        if (this.type == TYPE_MOVABLE) {
            this.to = -1;
            this.from = -1;
            this.position = -1;
            setUsed(false);
        }
        if (this.type == TYPE_DISABLED) {
            setEnabled(false);
        }
        if (this.type == TYPE_USED) {
            this.to = -1;
            this.from = -1;
            setUsed(true);
            this.first = true;
            this.position = 0;
        }
    }


    /**
     * The resource is resolved and the tint applied before the image changes, so the new drawable
     * appears already tinted.
     */
    public void refreshDrawable(Context context, boolean animate) {
        resolveResources(context);
        Drawable drawable;
        drawable = android.support.v4.content.ContextCompat.getDrawable(context, backgroundId);

        setColFilter(context);
        if (animate) {
            // With animate, a help tile takes its new image at once and its parent pulses. Other
            // tiles get the image through swapImageWithPop, which sets it only when the context is
            // non-null.
            if (this.usedAsHelp) {
                this.setImageDrawable(drawable);
                AnimationHelper.getInstance().pulseView(context, (View) this.getParent());
            } else
                AnimationHelper.getInstance().swapImageWithPop(context, this, drawable);
        } else {
            this.setImageDrawable(drawable);
        }
    }

    /**
     * Two tiles count as the same when their index matches, whatever their other state.
     */
    public boolean isSameTile(GameTile gameTile) {
        return this.index == gameTile.getIndex();
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public int getDrawableType() {
        return drawableType;
    }

    public int getFrom() {
        return this.from;
    }

    public int getIndex() {
        return this.index;
    }

    public int getPosition() {
        return this.position;
    }

    public int getSize() {
        return this.size;
    }

    public int getTo() {
        return this.to;
    }

    public int getType() {
        return this.type;
    }

    /**
     * xPos and yPos are only stored and returned by this class.
     */
    public int getxPos() {
        return this.xPos;
    }

    public int getyPos() {
        return this.yPos;
    }

    /**
     * The empty cell and the theme resource at index 0 of ThemeAttributes.attributes are shown
     * untinted, and other drawables are multiplied by color. When color is -1 and the drawable is
     * neither of those, the filter from an earlier call stays as it was.
     */
    public void setColFilter(Context context) {
        if (this.backgroundId == ThemeAttributes.getInstance(context).getEmptyDrawable() || this.backgroundId == ThemeAttributes.getInstance(context).attributes.getResourceId(0, 0))
            this.clearColorFilter();
        else if (this.color != -1) {
            this.setColorFilter(this.color, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setDrawableType(int type) {
        this.drawableType = type;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public void setTo(int to) {
        this.to = to;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public void setUsedAsHelp(boolean usedAsHelp) {
        this.usedAsHelp = usedAsHelp;
    }


    public void setxPos(int xPos) {
        this.xPos = xPos;
    }

    public void setyPos(int yPos) {
        this.yPos = yPos;
    }

}
