/*
 * Draws a single row of lottery balls, showing each number centred on a ball bitmap. Regular
 * numbers use yellow balls, additional numbers orange and bonus numbers blue. Each group is a
 * ';'-separated string set from XML attributes or setData, and a null or "-1" group is left out.
 * The view's height comes from the text metrics, and its width is the number of balls times that
 * height. The ball bitmaps are decoded at construction and recycled on detach, and onDraw decodes
 * any recycled bitmap again before it draws.
 */
package com.priribex.gini_apps;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ObvaRex.gini_apps.R;

public class LottoballsView extends View {

    static final int sSpaceDivider = 2;

    /**
     * Each group holds numbers separated by ';', and a null value or the exact string "-1" hides
     * the group in both measuring and drawing.
     */
    private String mRegularNumbers = null;
    private String mAdditionalNumbers = null;
    private String mBonusNumbers = null;
    private String mMultiplyNumber = null;

    /**
     * Caches the paint's ascent, which is negative because it lies above the baseline;
     * measureHeight refreshes it on every measure pass.
     */
    private int mAscent;

    private Paint mTextPaint;

    /**
     * Shared by every draw; onDetachedFromWindow recycles these bitmaps and onDraw decodes them
     * again from resources if needed.
     */
    private Bitmap mBlueBall;
    private Bitmap mYellowBall;
    private Bitmap mOrangeBall;

    /**
     * Kept so onDraw can reach the resources when it has to decode a recycled bitmap again.
     */
    private Context mContext;

    //extra height added to the measured text height
    private static final int sSizeDeltaFromText =15;

    /**
     * Used from code, where no numbers exist until setData is called, so the view measures zero
     * balls wide.
     */
    public LottoballsView(Context context) {
        super(context);
        mContext = context;
        initLottoballsView(context); 
    }

    public LottoballsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initLottoballsView(context);


        // Attributes are read after initLottoballsView so they override its defaults of black text
        // at 4dp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LottoballsView);

        mRegularNumbers = a.getString(R.styleable.LottoballsView_regularNumbers);
        mAdditionalNumbers = a.getString(R.styleable.LottoballsView_additionalNumbers);
        mBonusNumbers = a.getString(R.styleable.LottoballsView_bonusNumbers);
        mMultiplyNumber = a.getString(R.styleable.LottoballsView_multiplyPrizesNumber);
        setTextColor(a.getColor(R.styleable.LottoballsView_textColor, Color.BLACK));

        // A size of 0 means the attribute was absent, so the 4dp size from init is kept.
        final int textSize = a.getDimensionPixelOffset(R.styleable.LottoballsView_textSize, 0);
        if (textSize > 0) {
            setTextSize(textSize);
        }

        a.recycle(); // Don't forget to call recycle on the TypedArray once you are done...
    }

    /**
     * Must run before setTextColor or setTextSize, since both write to mTextPaint, which is
     * created here.
     */
    private final void initLottoballsView(Context context) {
        final Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD); //BOLD
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(tf);

        mBlueBall = BitmapFactory.decodeResource(context.getResources(), R.drawable.ballview_lottoball_blue);
        mYellowBall = BitmapFactory.decodeResource(context.getResources(), R.drawable.ballview_lottoball_yellow);
        mOrangeBall = BitmapFactory.decodeResource(context.getResources(), R.drawable.ballview_lottoball_orange);

        final float density = getResources().getDisplayMetrics().density;
        // Scales the size by screen density, so 4dp becomes 8px on a screen with density 2.
        mTextPaint.setTextSize(4.0f * density);
        mTextPaint.setColor(Color.BLACK);
        // These are raw pixels, not dp; measuring and drawing both read the padding back through
        // the getters.
        setPadding(3, 3, 3, 3);
    }

    /**
     * Calls requestLayout as well as invalidate because the number of balls, and so the width, may
     * change.
     */
    public void setData(String regularNumber, String additionalNumbers, String bonusNumbers, String multiplyNumber) {
        mRegularNumbers = regularNumber;
        mAdditionalNumbers = additionalNumbers;
        mBonusNumbers = bonusNumbers;
        mMultiplyNumber = multiplyNumber;
        requestLayout();
        invalidate();
    }

    public void setTextSize(int size) {
        // Only 75% of the given size is applied, so a textSize of 40px draws 30px text.
        mTextPaint.setTextSize((float) (size * 0.75));
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        // Colour has no effect on size, so a redraw is enough and no relayout is requested.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows from the height, so the height is measured first.
        final int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec, height), height);
    }

    /**
     * Each ball is a square with sides equal to the height. For example, 7 balls at height 56 with
     * left padding 3 give 395; under AT_MOST 300 the result becomes 300.
     */
    private int measureWidth(int measureSpec, int height) {
        int result = 0;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        final int activeBalls = countActiveBalls();

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = activeBalls * height + getPaddingLeft();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        mAscent = (int) mTextPaint.ascent();

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Text height plus vertical padding plus a fixed margin. For example, ascent -28 and
            // descent 7 give 35 + 3 + 3 + 15 = 56.
            result = (int) (-mAscent + mTextPaint.descent()) + getPaddingTop() + getPaddingBottom() + sSizeDeltaFromText;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    //get count of active balls
    private final int countActiveBalls() {
        // Counts the pieces left by split. String.split drops trailing empty pieces but keeps
        // inner ones, so "1;;2" counts 3, while onDraw skips the empty piece and draws only 2
        // balls.
        int balls = 0;
        String[] numbers;

        if (mRegularNumbers != null && !mRegularNumbers.equals("-1")) {
            numbers = mRegularNumbers.split(";");
            balls += numbers.length;
        }

        if (mAdditionalNumbers != null && !mAdditionalNumbers.equals("-1")) {
            numbers = mAdditionalNumbers.split(";");
            balls += numbers.length;
        }

        if (mBonusNumbers != null && !mBonusNumbers.equals("-1")) {
            numbers = mBonusNumbers.split(";");
            balls += numbers.length;
        }

        return balls;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each ball is a square whose side equals the view's full height.
        int ballSize = getHeight();
        int num = 0;
        int left;
        int right;
        int bottom;
        int top;

        // Centre alignment makes the x passed to drawText the horizontal middle of the ball.
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        //draw regular numbers on canvas
        if (mRegularNumbers != null && !mRegularNumbers.equals("-1")) {
            final String[] rns = mRegularNumbers.split(";");
            for (int i = 0; i < rns.length; i++) {
                if (rns[i].length() > 0) {
                    // The left edge stays the same for every ball because canvas.translate moves
                    // the origin by ballSize after each ball is drawn. The translations carry on
                    // across all three groups, so yellow, orange and blue balls follow each other
                    // in one row.
                    left = getPaddingLeft();
                    right = left + ballSize;
                    bottom = ballSize;
                    top = getPaddingTop();

                    // The destination runs from the top padding to the full height, and the bitmap
                    // is scaled to fill it.
                    final Rect dst = new Rect(left, top, right, bottom);
                    // The bitmap may have been recycled by an earlier detach if the view is
                    // attached and drawn again, so it is decoded anew.
                    if (mYellowBall.isRecycled()) {
                        mYellowBall = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ballview_lottoball_yellow);
                    }
                    canvas.drawBitmap(mYellowBall, null, dst, null);
                    // Moves the baseline below the ball's centre by half the (negative) ascent, to
                    // centre the digits vertically. For example, ballSize 56 and ascent -20 give y
                    // = 56 - 28 + 10 = 38.
                    canvas.drawText(rns[i], left + ballSize / 2, bottom - ballSize / 2 - mTextPaint.ascent() / 2.0f, mTextPaint);
                    canvas.translate(ballSize, 0);
                }
            }
        }

        //draw aditional numbers on canvas
        if (mAdditionalNumbers != null && !mAdditionalNumbers.equals("-1")) {
            // Draws the same way as the regular numbers, using orange balls placed right after
            // them.
            final String[] rns = mAdditionalNumbers.split(";");
            for (int i = 0; i < rns.length; i++) {
                if (rns[i].length() > 0) {
                    left = getPaddingLeft();
                    right = left + ballSize;
                    bottom = ballSize;
                    top = getPaddingTop();

                    final Rect dst = new Rect(left, top, right, bottom);
                    if (mOrangeBall.isRecycled()) {
                        mOrangeBall = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ballview_lottoball_orange);
                    }
                    canvas.drawBitmap(mOrangeBall, null, dst, null);
                    canvas.drawText(rns[i], left + ballSize / 2, bottom - ballSize / 2 - mTextPaint.ascent() / 2.0f, mTextPaint);
                    canvas.translate(ballSize, 0);
                }
                num++;
            }
        }

        //draw bonus numbers on canvas
        if (mBonusNumbers != null && !mBonusNumbers.equals("-1")) {
            // Draws bonus numbers on blue balls, continuing from the accumulated translation after
            // the orange ones.
            final String[] rns = mBonusNumbers.split(";");
            for (int i = 0; i < rns.length; i++) {
                if (rns[i].length() > 0) {
                    left = getPaddingLeft();
                    right = left + ballSize;
                    bottom = ballSize;
                    top = getPaddingTop();

                    final Rect dst = new Rect(left, top, right, bottom);
                    if (mBlueBall.isRecycled()) {
                        mBlueBall = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ballview_lottoball_blue);
                    }
                    canvas.drawBitmap(mBlueBall, null, dst, null);
                    canvas.drawText(rns[i], left + ballSize / 2, bottom - ballSize / 2 - mTextPaint.ascent() / 2.0f, mTextPaint);
                    canvas.translate(ballSize, 0);
                }
                num++;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the bitmap pixel memory when the view leaves the window; onDraw's isRecycled
        // checks reload each bitmap if the view is drawn again.
        mYellowBall.recycle();
        mBlueBall.recycle();
        mOrangeBall.recycle();
    }
}
