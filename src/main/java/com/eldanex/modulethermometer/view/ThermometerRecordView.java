/*
 * Draws a horizontally scrollable curve of timed temperature samples, with a time axis, a
 * temperature scale, two dashed alert lines and a bubble for one selected sample. setRecord
 * supplies parallel lists of times, temperatures and per-sample units. setXInterval, setUnit and
 * the alert setters configure the chart, and refresh then works out the padded date range and
 * scroll limit before jumping to the newest sample. onDraw reads this state, and touch drags move
 * mOffset and the cursor mLastX. refresh needs a laid-out view, because mLinePadding and the
 * widths come from onSizeChanged. setUnit must come before the alert setters, which convert only
 * at call time.
 */
package com.eldanex.modulethermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.eldanex.modulethermometer.util.ThermometerUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ThermometerRecordView extends View {

    protected Context mContext;

    private Paint mPaint;
    private Path mPath;
    private DashPathEffect mEffect;
    private SimpleDateFormat mSDFHms;
    private RectF mRectF;

    private float mMarginTop;
    private float mMarginBottom;
    private float mMarginLeft;
    private float mMarginRight;
    private float mLinePadding;
    /**
     * Upper bound on the number of y steps; drawTemp widens mYInterval until the visible span fits
     * in this many.
     */
    private int mMaxYNum = 6;
    /**
     * X pixel of the selection cursor. The sample whose half-gap band contains it gets the bubble.
     * Drags move it with the finger, and onSizeChanged resets it to the view centre.
     */
    private float mLastX = 0;
    /**
     * Horizontal scroll in pixels, measured from mMinDate at mLinePadding pixels per mXInterval.
     * Both draw passes clamp it to the range 0 to mMaxOffset.
     */
    private float mOffset = 0;
    private float mMaxOffset;
    private float mDownPosX = 0;
    private float mDownPosY = 0;
    private float mUpPosX = 0;
    private float mUpPosY = 0;

    /**
     * Index of the highlighted sample. It stays -1 until a draw finds the cursor over a sample,
     * and it keeps its last value when a draw matches none.
     */
    private int mCurIndex = -1;
    private ThermometerMyRecord mRecord;
    private ArrayList<Long> mTimes;
    private ArrayList<Float> mTemps;
    private ArrayList<Integer> mUnits;
    private int mUnit = 0; //0:摄氏度 1:华氏度
    /**
     * Seconds between axis ticks. Four ticks span the plot width, so one screen shows four
     * intervals.
     */
    private int mXInterval = 30;
    private float mMinTemp;
    private float mMaxTemp;
    private Date mMinDate;
    private Date mMaxDate;
    /**
     * Both alert thresholds are kept in the display unit. drawTemp maps them to dashed lines and
     * uses them to colour the curve and bubble.
     */
    private float mAlertLow = 0;
    private float mAlertHigh = 0;
    private float mYInterval;
    private LinearGradient mGradient;
    private int mColorWhite;
    private int mColorFont2;
    private int mColorFont3;
    private int mColorLow;
    private int mColorNormal;
    private int mColorHigh;
    private int mColorVeryHigh;

    private ThermometerRecordView.OnClickListener mOnClickListener;

    public ThermometerRecordView(Context context) {
        this(context, null);
    }

    public ThermometerRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThermometerRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before the first dp2px call below, since dp2px reads the display density
        // through mContext.
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(dp2px(12));
        mPaint.setStyle(Paint.Style.STROKE);
        mPath = new Path();
        mEffect = new DashPathEffect(new float[]{dp2px(3), dp2px(1)}, 0);
        mSDFHms = new SimpleDateFormat("HH:mm:ss", Locale.US);
        mMarginTop = dp2px(20);
        mMarginBottom = dp2px(20);
        mMarginLeft = dp2px(30);
        mMarginRight = dp2px(5);
        mColorWhite = mContext.getResources().getColor(R.color.colorWhite);
        mColorFont2 = mContext.getResources().getColor(R.color.colorFont2);
        mColorFont3 = mContext.getResources().getColor(R.color.colorFont3);
        mColorLow = mContext.getResources().getColor(R.color.colorLow);
        mColorNormal = mContext.getResources().getColor(R.color.colorNormal);
        mColorHigh = mContext.getResources().getColor(R.color.colorHigh);
        mColorVeryHigh = mContext.getResources().getColor(R.color.colorVeryHigh);
    }

    public void setOnClickListener(ThermometerRecordView.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setRecord(ThermometerMyRecord record) {
        // The three lists are read by index in parallel, so they must have equal sizes. A null
        // record fails at the first getter call.
        mRecord = record;
        mTimes = mRecord.getTimes();
        mTemps = mRecord.getTemps();
        mUnits = mRecord.getUnits();
    }

    public void moveToEnd() {
        // Without a sample there is no end to move to.
        if (mRecord == null || mTimes.size() == 0) {
            return;
        }
        long lastTime = mTimes.get(mTimes.size() - 1);
        float preOffset = mOffset;
        // Places the last sample near the right edge. The middle term is how far the last sample
        // lies before mMaxDate, as a share of the four-interval window, converted to pixels. A
        // further eighth of the width is kept as margin. Example: interval 30 s gives a 120 000 ms
        // window, so a last sample 60 000 ms before mMaxDate pulls the view back by half the
        // width. mXInterval * 1000 * 4 is int arithmetic and stays in range only up to 536 870 s.
        // This needs a set mMaxDate.
        mOffset = mMaxOffset
                - ((mXInterval * 1000 * 4) - (lastTime - (mMaxDate.getTime() - mXInterval * 1000 * 4)))
                * 1.0f / (mXInterval * 1000 * 4) * (getWidth() - mMarginLeft)
                - (getWidth() - mMarginLeft) * 0.125f;
        if (mRecord != null
                && mTimes.size() > 0
                && preOffset != 0) {
            // Moves the cursor by the same amount the content scrolled, so it stays over the same
            // point in time. On the first placement, preOffset is 0 and the cursor stays where it
            // was.
            mLastX -= mOffset - preOffset;
        }
    }

    public void setXInterval(int interval) {
        mXInterval = interval;
    }

    public void setAlertLow(float low) {
        // The argument is treated as Celsius and converted once when the unit is 1. A later
        // setUnit call leaves this stored value in its old unit.
        if (mUnit == 1) {
            mAlertLow = ThermometerUtil.getFByC(low);
        } else {
            mAlertLow = low;
        }
    }

    public void setAlertHigh(float high) {
        if (mUnit == 1) {
            mAlertHigh = ThermometerUtil.getFByC(high);
        } else {
            mAlertHigh = high;
        }
    }

    public void refresh() {
        // Both dates default to now, so with fewer than two samples the range is empty.
        mMinDate = new Date();
        mMaxDate = new Date();
        if (mRecord != null && mTimes.size() > 1) {
            Date min = new Date(mTimes.get(0));
            Date max = new Date(mTimes.get(0));
            for (Long time : mTimes) {
                if (min.getTime() > time) {
                    min = new Date(time);
                }
                if (max.getTime() < time) {
                    max = new Date(time);
                }
            }
            // Floors each end to a whole interval and pads it by four intervals. Example with a 30
            // s interval: a minimum of 12:00:47 gives 11:58:30, and a maximum of 12:05:10 gives
            // 12:07:00.
            mMinDate.setTime(min.getTime() - min.getTime() % (mXInterval * 1000) - (mXInterval * 1000 * 4));
            mMaxDate.setTime(max.getTime() - max.getTime() % (mXInterval * 1000) + (mXInterval * 1000 * 4));
        }
        if (mRecord != null) {
            if (mTimes != null && mTimes.size() > 0) {
                // Scroll limit equals the pixel width of the whole range minus one plot width plus
                // one spacing. Example: a 510 s range at 30 s gives 17 intervals. With a 400 px
                // plot and padding 100, that is 1700 - 400 + 100 = 1400. The result is then raised
                // to at least one plot width.
                mMaxOffset = mLinePadding * (int) ((mMaxDate.getTime() - mMinDate.getTime()) / 1000f / mXInterval) - (getWidth() - mMarginLeft - mMarginRight) + mLinePadding;
                if (mMaxOffset < 0) {
                    mMaxOffset = 0;
                }
                if (mMaxOffset < getWidth() - mMarginLeft - mMarginRight) {
                    mMaxOffset = getWidth() - mMarginLeft - mMarginRight;
                }
            }
        }
        moveToEnd();
        invalidate();
    }

    public void setUnit(int unit) {
        mUnit = unit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width;
        int height;

        int defaultWidth = dp2px(100);
        int defaultHeight = dp2px(100);

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        if (modeWidth != MeasureSpec.AT_MOST) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = defaultWidth;
        }

        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        if (modeHeight != MeasureSpec.AT_MOST) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = defaultHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // One tick spacing is a quarter of the plot width. The clip rect keeps the curve off the
        // left label column and below the axis line.
        mLinePadding = (getWidth() - mMarginLeft - mMarginRight) / 4f;
        mRectF = new RectF(mMarginLeft, 0, getWidth(), getHeight() - mMarginBottom);
        mLastX = getWidth() / 2f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A curve needs at least two samples. The axis and curve also need the date range that
        // refresh sets.
        if (mRecord == null
                || mTimes.size() < 2) {
            return;
        }
        drawUnit(canvas);
        if (mMinDate == null || mMaxDate == null) {
            return;
        }
        drawBottomLine(canvas);
        drawTemp(canvas);
    }

    private void drawUnit(Canvas canvas) {
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(mColorFont3);
        mPaint.setTextSize(dp2px(12));
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(ThermometerUtil.getUnitString(mUnit), dp2px(2), dp2px(14), mPaint);
    }

    private void drawBottomLine(Canvas canvas) {
        mPaint.setColor(mColorFont3);
        mPaint.setTextSize(dp2px(12));
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        // The clip limits ticks and labels to a band at the bottom of the plot width, so labels
        // drawn past either edge are cut off.
        canvas.clipRect(mMarginLeft, getHeight() - mMarginBottom - dp2px(10), getWidth() - mMarginRight, getHeight());
        canvas.drawLine(mMarginLeft, getHeight() - mMarginBottom, getWidth() - mMarginRight, getHeight() - mMarginBottom, mPaint);
        int startIndex = 0;
        SimpleDateFormat sdf;
        if (mXInterval < 60) {
            sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        } else {
            sdf = new SimpleDateFormat("HH:mm", Locale.US);
        }
        // The clamp is applied here too because a drag step can push the offset past either end
        // before the check in onTouchEvent catches it.
        if (mOffset < 0) {
            mOffset = 0;
        } else if (mOffset > mMaxOffset) {
            mOffset = mMaxOffset;
        }
        while (true) {
            // Ticks sit half a spacing in and shift left by the part of the offset below one
            // spacing. Example: padding 100 and offset 250 put the first tick at mMarginLeft. Its
            // label is mMinDate plus (0 + 2) intervals, which is 60 s at a 30 s interval.
            float x = mMarginLeft + startIndex * mLinePadding - mOffset % mLinePadding + mLinePadding / 2f;
            if (x >= mMarginLeft && x <= getWidth() - mMarginRight) {
                canvas.drawLine(x, getHeight() - mMarginBottom, x, getHeight() - mMarginBottom - dp2px(10), mPaint);
            }
            Date date = new Date();
            date.setTime(mMinDate.getTime() + (startIndex + (int) (mOffset / mLinePadding)) * mXInterval * 1000);
            canvas.drawText(sdf.format(date), x, getHeight() - dp2px(3), mPaint);
            startIndex++;
            // The loop ends after drawing the first tick at or past the right edge, so the last
            // label can enter from the right.
            if (x >= getWidth() - mMarginRight) {
                break;
            }
        }
        canvas.restore();
    }

    private void drawTemp(Canvas canvas) {
        mPaint.setColor(mColorFont3);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.STROKE);

        if (mOffset < 0) {
            mOffset = 0;
        } else if (mOffset > mMaxOffset) {
            mOffset = mMaxOffset;
        }
        // Converts the scroll offset to time at interval milliseconds per mLinePadding pixels,
        // starting half an interval before mMinDate. endTime lies one plot width (four intervals)
        // later. Example: 30 s, padding 100, offset 250 gives startTime = mMinDate + 75 000 - 15
        // 000 ms.
        long startTime = (long) (mXInterval * 1000 / mLinePadding * mOffset) + (mMinDate.getTime() - mXInterval * 1000 / 2);
        long endTime = (long) (mXInterval * 1000 / mLinePadding * (getWidth() - mMarginLeft - mMarginRight)) + startTime;
        int startIndex = -1;
        int endIndex = -1;
        // Takes the first sample at or after each bound, which marks the visible window when times
        // ascend. If no sample reaches the end bound, the last index is used.
        for (int i = 0; i < mTimes.size(); i++) {
            if (startIndex == -1 && mTimes.get(i) >= startTime) {
                startIndex = i;
            }
            if (endIndex == -1 && mTimes.get(i) >= endTime + mXInterval * 1000 / 8) {
                endIndex = i;
            }
            if (startIndex == -1 || endIndex == -1) {
                if (i == mTimes.size() - 1) {
                    endIndex = i;
                }
            } else {
                break;
            }
        }
        // Widens the window by one sample on each side so the curve runs out past both plot edges.
        if (startIndex > 0) {
            startIndex--;
        }
        if (endIndex < mTimes.size() - 1) {
            endIndex++;
        }
        if (endIndex - startIndex < 1 || startIndex == -1 || endIndex == -1) {
            return;
        }
        mMinTemp = 1E09F;
        mMaxTemp = -1E09F;
        for (int i = startIndex; i <= endIndex; i++) {
            // Rewrites the temperature and unit at this index in place, so each sample is
            // converted at most once per unit change.
            if (mUnit != mUnits.get(i)) {
                if (mUnit == 0) {
                    mTemps.set(i, ThermometerUtil.getCByF(mTemps.get(i)));
                    mUnits.set(i, mUnit);
                } else {
                    mTemps.set(i, ThermometerUtil.getFByC(mTemps.get(i)));
                    mUnits.set(i, mUnit);
                }
            }
            if (mMinTemp > mTemps.get(i)) {
                mMinTemp = mTemps.get(i);
            }
            if (mMaxTemp < mTemps.get(i)) {
                mMaxTemp = mTemps.get(i);
            }
        }
        // Grows the y step in 0.5 degree steps until the span fits. Example: 36.2 to 39.4 keeps a
        // step of 0.5 (3.2 / 0.5 = 6). The bounds then become 36.0 and 39.4 - 0.4 + 1.0 = 40.0,
        // which gives eight labelled steps from 39.5 down to 36.0.
        mYInterval = 0.5f;
        while ((int) ((mMaxTemp - mMinTemp) / mYInterval) > mMaxYNum) {
            mYInterval += 0.5f;
        }
        mMinTemp = mMinTemp - mMinTemp % mYInterval;
        mMaxTemp = mMaxTemp - mMaxTemp % mYInterval + mYInterval * 2;
        mPaint.setStyle(Paint.Style.FILL);
        int yNum = (int) ((mMaxTemp - mMinTemp) / mYInterval);
        for (int i = 1; i <= yNum; i++) {
            canvas.drawText((mMaxTemp - mYInterval * i) + "",
                    mMarginLeft / 2, mMarginTop + i * ((getHeight() - mMarginTop - mMarginBottom * 2) / yNum) + dp2px(4), mPaint);
        }
        canvas.save();
        canvas.clipRect(mRectF);
        // Maps a temperature linearly so that mMaxTemp lands at mMarginTop and mMinTemp lands two
        // bottom margins above the bottom edge. The same mapping places the curve points below.
        float highWarningPos = (getHeight() - mMarginTop - mMarginBottom * 2) * ((mMaxTemp - mAlertHigh) / (mMaxTemp - mMinTemp)) + mMarginTop;
        float lowWarningPos = (getHeight() - mMarginTop - mMarginBottom * 2) * ((mMaxTemp - mAlertLow) / (mMaxTemp - mMinTemp)) + mMarginTop;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(mEffect);
        mPath.reset();
        mPath.moveTo(mMarginLeft, highWarningPos);
        mPath.lineTo(getWidth() - mMarginRight, highWarningPos);
        canvas.drawPath(mPath, mPaint);
        mPath.moveTo(mMarginLeft, lowWarningPos);
        mPath.lineTo(getWidth() - mMarginRight, lowWarningPos);
        canvas.drawPath(mPath, mPaint);
        mPaint.setPathEffect(null);
        // Stop positions as fractions of the view height make the gradient switch colour sharply
        // at each alert line. This colours the curve by band: very high above, normal between the
        // lines and low below.
        float highRatio = highWarningPos / getHeight();
        float lowRatio = lowWarningPos / getHeight();
        mGradient = new LinearGradient(0, 0, 0, getHeight(),
                new int[]{mColorVeryHigh, mColorVeryHigh, mColorNormal, mColorNormal, mColorLow, mColorLow},
                new float[]{0, highRatio, highRatio - 0.01f, lowRatio, lowRatio - 0.01f, 1},
                Shader.TileMode.CLAMP);
        mPaint.setShader(mGradient);
        mPath.reset();

        float preDeltaX = 0;
        float popX = -1;
        float popY = -1;
        // Each pair of neighbours is joined by a cubic segment from the left point to the right
        // point, with control points a third and two thirds of the way across.
        for (int i = startIndex; i < endIndex; i++) {
            float x1 = mMarginLeft + (mTimes.get(i) - startTime) / (float) (endTime - startTime) * (getWidth() - mMarginLeft - mMarginRight);
            float y1 = (getHeight() - mMarginTop - mMarginBottom * 2) * ((mMaxTemp - mTemps.get(i)) / (mMaxTemp - mMinTemp)) + mMarginTop;
            float x2 = mMarginLeft + (mTimes.get(i + 1) - startTime) / (float) (endTime - startTime) * (getWidth() - mMarginLeft - mMarginRight);
            float y2 = (getHeight() - mMarginTop - mMarginBottom * 2) * ((mMaxTemp - mTemps.get(i + 1)) / (mMaxTemp - mMinTemp)) + mMarginTop;
            if (i == startIndex) {
                mPath.moveTo(x1, y1);
            }
            float c1X = x1 + (x2 - x1) * 2 / 3f;
            float c1Y = y1 - (y1 - y2) * 1 / 3f;
            float c2X = x1 + (x2 - x1) * 1 / 3f;
            float c2Y = y1 - (y1 - y2) * 2 / 3f;
            float deltaX = (x2 - x1) / 2f;
            // A sample is chosen when mLastX lies between the midpoints to its neighbours. The
            // first sample also takes everything to its left. Past the last midpoint, the final
            // sample is chosen.
            if (i == startIndex && mLastX <= x1 + deltaX) {
                mCurIndex = i;
                popY = y1;
                popX = x1;
            } else if (i > startIndex && i < endIndex - 1 && mLastX >= x1 - preDeltaX && mLastX <= x1 + deltaX) {
                mCurIndex = i;
                popY = y1;
                popX = x1;
            } else if (i == endIndex - 1 && mLastX >= x1 - preDeltaX && mLastX <= x1 + deltaX) {
                mCurIndex = i;
                popY = y1;
                popX = x1;
            } else if (i == endIndex - 1 && mLastX >= x1 + deltaX) {
                mCurIndex = endIndex;
                popY = y2;
                popX = x2;
            }
            mPath.cubicTo(c1X, c1Y, c2X, c2Y, x2, y2);
            preDeltaX = deltaX;
        }
        canvas.drawPath(mPath, mPaint);

        mPaint.setShader(null);
        // The bubble colour follows the selected temperature against the alerts. The box and tail
        // sizes are fractions of the view size, and the value is shown to two decimals above the
        // sample time.
        if (mCurIndex >= 0 && mCurIndex < mTimes.size()) {
            float temp = mTemps.get(mCurIndex);
            if (temp > mAlertHigh) {
                mPaint.setColor(mColorVeryHigh);
            } else if (temp > mAlertLow) {
                mPaint.setColor(mColorNormal);
            } else {
                mPaint.setColor(mColorLow);
            }
            mPaint.setPathEffect(mEffect);
            mPath.reset();
            mPath.moveTo(popX, popY);
            mPath.lineTo(popX, getHeight() - mMarginBottom);
            canvas.drawPath(mPath, mPaint);
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAlpha(100);
            canvas.drawCircle(popX, popY, dp2px(4), mPaint);
            mPaint.setAlpha(255);
            canvas.drawCircle(popX, popY, dp2px(3), mPaint);
            RectF popRect = new RectF(popX - getWidth() * 0.076f, popY - getHeight() * 0.180f, popX + getWidth() * 0.076f, popY - getHeight() * 0.060f);
            canvas.drawRoundRect(popRect, dp2px(5), dp2px(5), mPaint);
            mPath.reset();
            mPath.moveTo(popX - getWidth() * 0.021f, popY - getHeight() * 0.061f);
            mPath.quadTo(popX - 5, popY - getHeight() * 0.030f, popX, popY - getHeight() * 0.030f);
            mPath.quadTo(popX + 5, popY - getHeight() * 0.030f, popX + getWidth() * 0.021f, popY - getHeight() * 0.061f);
            canvas.drawPath(mPath, mPaint);
            mPaint.setColor(mColorWhite);
            mPaint.setTextSize(dp2px(14));
            canvas.drawText(ThermometerUtil.getPreFloatString(mTemps.get(mCurIndex), 2), popX, popY - getHeight() * 0.122f, mPaint);
            mPaint.setAlpha(150);
            mPaint.setTextSize(dp2px(10));
            canvas.drawText(mSDFHms.format(new Date(mTimes.get(mCurIndex))), popX, popY - getHeight() * 0.070f, mPaint);
            mPaint.setAlpha(255);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The cursor jumps to the touch point, and the down position is kept for the tap
                // test on release.
                mLastX = event.getX();
                mDownPosX = event.getX();
                mDownPosY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved left, which scrolls toward later times.
                // Drags that push past either limit are refused by returning false.
                float deltaMove = mLastX - event.getX();
                if (deltaMove < 0
                        && mOffset <= 0) {
                    mOffset = 0;
                    return false;
                } else if (deltaMove > 0
                        && mOffset >= mMaxOffset) {
                    mOffset = mMaxOffset;
                    return false;
                }
                mOffset += deltaMove;
                mLastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mUpPosX = event.getX();
                mUpPosY = event.getY();
                // A release within 5 px of the press, in summed x and y distance, counts as a tap.
                if (mOnClickListener != null && Math.abs(mUpPosY - mDownPosY) + Math.abs(mUpPosX - mDownPosX) < 5) {
                    mOnClickListener.onClick();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Rounds to the nearest pixel. Example: 12 dp at density 2.75 gives 33.5, which truncates to
     * 33.
     */
    private int dp2px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Callback fired by onTouchEvent for a tap on the chart.
     */
    public interface OnClickListener {
        void onClick();
    }
}
