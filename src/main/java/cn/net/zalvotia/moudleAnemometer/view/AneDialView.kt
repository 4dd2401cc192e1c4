/*
 * Draws a round gauge: a 252° arc open at the bottom, a 16dp band whose 71 dots are
 * gradient-coloured up to the current level, level labels 0 to 12, and a central board with the
 * reading, unit labels, status labels and a bottom temperature line. onSizeChanged builds every
 * rect and shader from the view width, and onDraw reads those lateinit fields, so a size change
 * must come first. Callers assign the public fields and then call refresh or a setAllIcon method,
 * because assigning a field does not redraw. One Paint serves every drawing step, so a property a
 * step does not set carries over from the step before.
 */
package cn.net.zalvotia.moudleAnemometer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import cn.net.zalvotia.moudleAnemometer.R

class AneDialView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(mContext, attrs, defStyleAttr) {
    /**
     * Shared by every step of onDraw. Anti-aliasing is switched on in init.
     */
    private val mPaint: Paint = Paint()

    /**
     * Each flag only picks white (true) or gray (false) for its label in onDraw, and every label
     * is drawn either way. mIsShowNum colours the large reading.
     */
    var mIsShowNum = false
    var mIsShowM = false
    var mIsShowFT = false
    var mIsShowINHG = false
    var mIsShowHPA = false
    var mIsShowMBAR = false
    var mIsShowMS = false
    var mIsShowKMH = false
    var mIsShowFTMIN = false
    var mIsShowKNOTS = false
    var mIsShowMPH = false
    var mIsShowMAX = false
    var mIsShowMIN = false
    var mIsShowAVG = false
    var mIsShowALT = false
    var mIsShowRH = false
    var mIsShowDP = false
    var mIsShowWCL = false
    var mIsShowC = false
    var mIsShowF = false

    /**
     * onDraw centres this sweep on the bottom. The start is 180 - (252 - 180) / 2 = 144°, and the
     * sweep ends at 396° (36°). Canvas angles run clockwise from 3 o'clock, so a 108° gap is left
     * at the bottom.
     */
    private var mSweepAngle: Float = 252f

    /**
     * Dot sizes for the band: every 10th dot uses the middle size, other multiples of 5 use the
     * large size, and the rest use the small size. They are resolved to pixels once, at
     * construction.
     */
    private var mCircleRadiusSmall = dp2px(1.5f)
    private var mCircleRadiusMiddle = dp2px(3f)
    private var mCircleRadiusLarge = dp2px(4f)

    /**
     * Assigned only in onSizeChanged. Reading any of these before the first size change throws.
     */
    private lateinit var mRectCircle: RectF
    private lateinit var mRectText: RectF
    private lateinit var mRectGraduation: RectF
    private lateinit var mRectBoard: RectF
    private lateinit var mGraduationShader: Shader
    private lateinit var mRectBottomMask: RectF
    private lateinit var mBottomMask: Shader
    /**
     * Resolved once in init. mColorGray marks an "off" label, and mColorGraduation is the flat
     * fill for the band and the board.
     */
    private val mColorWhite: Int
    private val mColorGray: Int
    private val mColorGraduation: Int
    private val mColorGraduationStart: Int
    private val mColorGraduationMiddle: Int
    private val mColorGraduationEnd: Int
    private val mColorBottomMaskStart: Int
    private val mColorBottomMaskEnd: Int
    private val mTypefaceNum: Typeface = Typeface.createFromAsset(context.assets, "Oswald-Regular.ttf")

    private var mCircleY = 0f
    private var mCircleX = 0f
    private var mCircleRadius = 0f

    /**
     * A negative value means no level, and every dot is then drawn white. Level n puts the
     * coloured edge on label n's angle. Fractions work too: 4.5 gives 144 + 216 × 5.5 / 12 = 243°.
     */
    var mCurLv = -1f
    /**
     * Drawn straight after rhOrTemp with no separator. mCurNum is drawn as given, with no
     * formatting.
     */
    var mCurTemp: String = "--"
    var rhOrTemp: String = ""
    var mCurNum: String = "000.0"
    /**
     * Unlike assigning the flags directly, this redraws by itself.
     */
    fun setAllIconClose(): Unit {
        mIsShowNum = false
        mIsShowM = false
        mIsShowFT = false
        mIsShowINHG = false
        mIsShowHPA = false
        mIsShowMBAR = false
        mIsShowMS = false
        mIsShowKMH = false
        mIsShowFTMIN = false
        mIsShowKNOTS = false
        mIsShowMPH = false
        mIsShowMAX = false
        mIsShowMIN = false
        mIsShowAVG = false
        mIsShowALT = false
        mIsShowRH = false
        mIsShowDP = false
        mIsShowWCL = false
        mIsShowC = false
        mIsShowF = false
        invalidate()
    }
    fun setAllIconOpen(): Unit {
        mIsShowNum = true
        mIsShowM = true
        mIsShowFT = true
        mIsShowINHG = true
        mIsShowHPA = true
        mIsShowMBAR = true
        mIsShowMS = true
        mIsShowKMH = true
        mIsShowFTMIN = true
        mIsShowKNOTS = true
        mIsShowMPH = true
        mIsShowMAX = true
        mIsShowMIN = true
        mIsShowAVG = true
        mIsShowALT = true
        mIsShowRH = true
        mIsShowDP = true
        mIsShowWCL = true
        mIsShowC = true
        mIsShowF = true
        invalidate()
    }


    /**
     * Vals declared without an initializer must be assigned here. rhOrTemp's empty default is
     * replaced by a string resource.
     */
    init {
        mPaint.setAntiAlias(true)
        //温度湿度标志
        rhOrTemp = resources!!.getString(R.string.anemometer_temp)
        mColorWhite = ContextCompat.getColor(mContext, R.color.colorWhite)
        mColorGray = ContextCompat.getColor(mContext, R.color.colorGrayFont)
        mColorGraduation = ContextCompat.getColor(mContext, R.color.colorBlue)
        mColorGraduationStart = ContextCompat.getColor(mContext, R.color.colorGreen)
        mColorGraduationMiddle = ContextCompat.getColor(mContext, R.color.colorOrange)
        mColorGraduationEnd = ContextCompat.getColor(mContext, R.color.colorRed)
        mColorBottomMaskStart = ContextCompat.getColor(mContext, R.color.colorBottomMaskStart)
        mColorBottomMaskEnd = ContextCompat.getColor(mContext, R.color.colorBottomMaskEnd)
        mCurNum = "000.0"
        mCurTemp = "--"
    }

    /**
     * wrap_content (AT_MOST) gets a 50dp square, while EXACTLY and UNSPECIFIED take the spec size.
     * The dial itself is sized from the width alone.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = dp2px(50f).toInt()
        val height = dp2px(50f).toInt()

        /**
         * 设置wrap_content的默认宽 / 高值
         */
        setMeasuredDimension(
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST) MeasureSpec.getSize(
                widthMeasureSpec
            ) else width,
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) MeasureSpec.getSize(
                heightMeasureSpec
            ) else height
        )

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // 设置圆环中心
        mCircleRadius = w / 2f - dp2px(1f)
        mCircleX = w / 2f
        // The centre Y also uses the width, so the dial hugs the top of the view. Any extra height
        // is left for the bottom mask and temperature text.
        mCircleY = w / 2f
        // Rings are inset from this outer circle. The 16dp band is stroked on mRectGraduation, so
        // it spans radius-24dp to radius-8dp. Dots lie on that centreline, labels sit at
        // radius-32dp and the board at radius-40dp.
        mRectCircle = RectF(
            mCircleX - mCircleRadius, mCircleY - mCircleRadius,
            mCircleX + mCircleRadius, mCircleY + mCircleRadius
        )

        // 设置圆环刻度区域及颜色
        mRectGraduation = RectF(
            mCircleX - mCircleRadius + dp2px(16f), mCircleY - mCircleRadius + dp2px(16f),
            mCircleX + mCircleRadius - dp2px(16f), mCircleY + mCircleRadius - dp2px(16f)
        )

        // 设置刻度文字区域
        mRectText = RectF(
            mCircleX - mCircleRadius + dp2px(32f), mCircleY - mCircleRadius + dp2px(32f),
            mCircleX + mCircleRadius - dp2px(32f), mCircleY + mCircleRadius - dp2px(32f)
        )

        // 设置中心板区域
        mRectBoard = RectF(
            mCircleX - mCircleRadius + dp2px(40f), mCircleY - mCircleRadius + dp2px(40f),
            mCircleX + mCircleRadius - dp2px(40f), mCircleY + mCircleRadius - dp2px(40f)
        )

        // 设置底部渐变遮罩区域
        mRectBottomMask = RectF(
            0f, h.toFloat() - dp2px(50f),
            w * 1.0f, h * 1.0f
        )
        // A vertical fade over the last 50dp of the view height. CLAMP repeats the end colours
        // outside that range.
        mBottomMask = LinearGradient(
            0f, mRectBottomMask.top,
            0f, mRectBottomMask.bottom,
            mColorBottomMaskStart,
            mColorBottomMaskEnd,
            Shader.TileMode.CLAMP
        )

        // SweepGradient starts at 0° (3 o'clock) and runs clockwise, so stop p sits at 360p°. Red
        // is at 0°, green spans 90° to 162° (level 0 is at 162°), orange is at the top (270°) and
        // red is back at 360°. Dots past 360° fall at 0° to 36° and blend from red toward green.
        val colors = intArrayOf(
            mColorGraduationEnd, mColorGraduationStart,
            mColorGraduationStart,
            mColorGraduationMiddle,
            mColorGraduationEnd
        )
        val positions = floatArrayOf(
            0f, 0.25f, 0.45f, 0.75f, 1f
        )
        // Centred on the dial, so each dot's colour depends only on its angle around the centre.
        mGraduationShader = SweepGradient(mCircleX, mCircleY, colors, positions)

    }

    override fun onDraw(canvas: Canvas) {
        val startAngle = 180 - (mSweepAngle - 180) / 2f
        // index = (mCurLv + 1) / 12, and 216 × index adds 18° per level. So level 0 gives 162°,
        // and 11 gives 360°. A negative level gives -1, which every dot angle exceeds.
        val sweepAngle = mSweepAngle

        // 设置等级比例
        val index = if (mCurLv < 0) -1f else (mCurLv + 1) / 12

        // 实时等级角度，无等级时为-1
        val wholeAngle = if (mCurLv < 0) -1f else 216.0f * index + startAngle

        // 画外圆环
        mPaint.setColor(mColorWhite)
        mPaint.setStyle(Paint.Style.STROKE)
        // Round caps round off the arc ends. The cap stays set for the band drawn next.
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.setStrokeWidth(dp2px(2f))
        canvas.drawArc(mRectCircle, startAngle, sweepAngle, false, mPaint)

        // 画彩色刻度
        mPaint.setColor(mColorGraduation)
        mPaint.setStrokeWidth(dp2px(16f))
        canvas.drawArc(mRectGraduation, startAngle, sweepAngle, false, mPaint);
        // The band above used the flat colour, and this shader is set only afterwards, so only the
        // dots pick it up. While a shader is set, the paint's RGB comes from the shader rather
        // than setColor.
        mPaint.setShader(mGraduationShader)

        // 画内侧刻度小点
        mPaint.setColor(mColorWhite)
        mPaint.setStyle(Paint.Style.FILL)
        mPaint.setStrokeWidth(1f)
        // Half the band rect is the band's centreline, so dots sit mid-band. The value is
        // truncated to Int.
        val dotRadius = (mRectGraduation.width() / 2).toInt()
        var i = 0
        while (i < 71) {
            // 70 steps of 3.6° each, from i = 0 at 144° to i = 70 at 396°.
            val angle = startAngle + i * (sweepAngle / 70)
            val x = getXByDegrees(mCircleX.toInt(), dotRadius, angle).toFloat()
            val y = getYByDegrees(mCircleY.toInt(), dotRadius, angle).toFloat()
            val circleRadius: Float
            // The multiple-of-10 test comes first, so dots 0, 10 … 70 get the middle size rather
            // than the large one.
            if (i % 10 == 0) {
                circleRadius = mCircleRadiusMiddle
            } else if (i % 5 == 0) {
                circleRadius = mCircleRadiusLarge
            } else {
                circleRadius = mCircleRadiusSmall
            }

            // Angles only increase, so once the shader is dropped it stays dropped. For level 0,
            // dots from 144° to about 162° are gradient-coloured and the rest are white.
            if (angle > wholeAngle) mPaint.setShader(null)
            canvas.drawCircle(x, y, circleRadius, mPaint)
            ++i
        }
        // Cleared so the board and the text are not tinted by the sweep gradient.
        mPaint.setShader(null)

        // 画圆环中心板
        mPaint.setColor(mColorGraduation)
        mPaint.setStyle(Paint.Style.FILL)
        // The board is filled over the inner part of the dial, 40dp inside the outer circle.
        canvas.drawCircle(mCircleX, mCircleY, mRectBoard.width() / 2, mPaint)

        // 画底部颜色
        mPaint.setColor(mColorWhite)
        mPaint.setStrokeWidth(1f)
        // Drawn after the board but before any text, so the labels and the temperature line stay
        // on top of the fade.
        mPaint.setShader(mBottomMask)
        canvas.drawRect(mRectBottomMask, mPaint)
        mPaint.setShader(null)

        // 画刻度
        mPaint.setTextAlign(Paint.Align.CENTER)
        mPaint.textSize = dp2px(12f)
        var mark = 0
        // The labels sit on a ring 32dp inside the outer circle.
        val textRadius = (mRectText.width() / 2).toInt()
        while (mark <= 12) {
            // mark = 0, 2 … 12 draws seven labels at 144 + (mark + 1) × 18°, so 0 sits at 162° and 12
            // at 378°.
            val angle = startAngle + (mark + 1) * (sweepAngle / 14)
            val x = getXByDegrees(mCircleX.toInt(), textRadius, angle).toFloat()
            val y = getYByDegrees(mCircleY.toInt(), textRadius, angle).toFloat()
            // getBaseline turns the ring point into a baseline, so each digit is centred
            // vertically on it.
            canvas.drawText(mark.toString(), x, getBaseline(y), mPaint)
            mark += 2
        }

        // 显示顶部风速
        mPaint.setTypeface(Typeface.DEFAULT)
        mPaint.setColor(mColorWhite)
        mPaint.setTextSize(dp2px(14f))
        // Fixed text, centred 30dp below the top of the board.
        canvas.drawText(
            "Wind Value", mCircleX,
            getBaseline(mRectBoard.top + dp2px(30f)), mPaint
        )

        // 显示中间风速大数字
        mPaint.setTypeface(mTypefaceNum)
        // The large reading uses the asset typeface, drawn white or gray by mIsShowNum.
        mPaint.setColor(if (mIsShowNum) mColorWhite else mColorGray)
        mPaint.setTextSize(dp2px(52f))
        canvas.drawText(
            mCurNum, mCircleX,
            getBaseline(mCircleY - dp2px(30f)), mPaint
        )

        // 显示中间风速单位
        // 左边单位组
        mPaint.setTextAlign(Paint.Align.LEFT)
        // LEFT alignment makes each x below the unit text's left edge. The left group starts 18dp
        // inside the board's left edge, and FT shares M's row, 12dp further right.
        mPaint.setTypeface(Typeface.DEFAULT)
        // 绘制M
        mPaint.setColor(if (mIsShowM) mColorWhite else mColorGray)
        mPaint.setTextSize(dp2px(11f))
        canvas.drawText(
            "M", mCircleX - mRectBoard.width() / 2 + dp2px(18f),
            getBaseline(mCircleY - dp2px(48f)), mPaint
        )
        // 绘制FT
        mPaint.setColor(if (mIsShowFT) mColorWhite else mColorGray)
        canvas.drawText(
            "FT", mCircleX - mRectBoard.width() / 2 + dp2px(30f),
            getBaseline(mCircleY - dp2px(48f)), mPaint
        )
        // 绘制inHg
        mPaint.setColor(if (mIsShowINHG) mColorWhite else mColorGray)
        canvas.drawText(
            "inHg", mCircleX - mRectBoard.width() / 2 + dp2px(18f),
            getBaseline(mCircleY - dp2px(36f)), mPaint
        )
        // 绘制hpa
        mPaint.setColor(if (mIsShowHPA) mColorWhite else mColorGray)
        canvas.drawText(
            "hpa", mCircleX - mRectBoard.width() / 2 + dp2px(18f),
            getBaseline(mCircleY - dp2px(24f)), mPaint
        )
        // 绘制mbar
        mPaint.setColor(if (mIsShowMBAR) mColorWhite else mColorGray)
        canvas.drawText(
            "mbar", mCircleX - mRectBoard.width() / 2 + dp2px(18f),
            getBaseline(mCircleY - dp2px(12f)), mPaint
        )

        // 右边单位组
        // 绘制m/s
        mPaint.setColor(if (mIsShowMS) mColorWhite else mColorGray)
        // The right group starts 42dp inside the board's right edge. Its rows run 12dp apart, from
        // 54dp to 6dp above the centre.
        canvas.drawText(
            "m/s", mCircleX + mRectBoard.width() / 2 - dp2px(42f),
            getBaseline(mCircleY - dp2px(54f)), mPaint
        )
        // 绘制km/h
        mPaint.setColor(if (mIsShowKMH) mColorWhite else mColorGray)
        canvas.drawText(
            "km/h", mCircleX + mRectBoard.width() / 2 - dp2px(42f),
            getBaseline(mCircleY - dp2px(42f)), mPaint
        )
        // 绘制ft/min
        mPaint.setColor(if (mIsShowFTMIN) mColorWhite else mColorGray)
        canvas.drawText(
            "ft/min", mCircleX + mRectBoard.width() / 2 - dp2px(42f),
            getBaseline(mCircleY - dp2px(30f)), mPaint
        )
        // 绘制Knots
        mPaint.setColor(if (mIsShowKNOTS) mColorWhite else mColorGray)
        canvas.drawText(
            "Knots", mCircleX + mRectBoard.width() / 2 - dp2px(42f),
            getBaseline(mCircleY - dp2px(18f)), mPaint
        )
        // 绘制mph
        mPaint.setColor(if (mIsShowMPH) mColorWhite else mColorGray)
        canvas.drawText(
            "mph", mCircleX + mRectBoard.width() / 2 - dp2px(42f),
            getBaseline(mCircleY - dp2px(6f)), mPaint
        )

        // 显示中间数字下方状态
        mPaint.setTextAlign(Paint.Align.CENTER)
        // Centred again, so the status labels below are spread at even fractions of the board
        // width.
        mPaint.setTextSize(dp2px(14f))

        // 绘制MAX
        mPaint.setColor(if (mIsShowMAX) mColorWhite else mColorGray)
        // MAX, MIN, AVG and ALT sit at 1/5 to 4/5 of the board width, 18dp below the centre.
        canvas.drawText(
            "MAX", mRectBoard.left + mRectBoard.width() / 5 * 1f,
            getBaseline(mCircleY + dp2px(18f)), mPaint
        )
        // 绘制MIN
        mPaint.setColor(if (mIsShowMIN) mColorWhite else mColorGray)
        canvas.drawText(
            "MIN", mRectBoard.left + mRectBoard.width() / 5 * 2f,
            getBaseline(mCircleY + dp2px(18f)), mPaint
        )
        // 绘制AVG
        mPaint.setColor(if (mIsShowAVG) mColorWhite else mColorGray)
        canvas.drawText(
            "AVG", mRectBoard.left + mRectBoard.width() / 5 * 3f,
            getBaseline(mCircleY + dp2px(18f)), mPaint
        )
        // 绘制ALT
        mPaint.setColor(if (mIsShowALT) mColorWhite else mColorGray)
        canvas.drawText(
            "ALT", mRectBoard.left + mRectBoard.width() / 5 * 4f,
            getBaseline(mCircleY + dp2px(18f)), mPaint
        )

        // 绘制RH%
        mPaint.setColor(if (mIsShowRH) mColorWhite else mColorGray)
        // RH%, DP, WCL, ℃ and ℉ sit at 1/6 to 5/6 of the board width, 42dp below the centre.
        canvas.drawText(
            "RH%", mRectBoard.left + mRectBoard.width() / 6 * 1f,
            getBaseline(mCircleY + dp2px(42f)), mPaint
        )

        // 绘制DP
        mPaint.setColor(if (mIsShowDP) mColorWhite else mColorGray)
        canvas.drawText(
            "DP", mRectBoard.left + mRectBoard.width() / 6 * 2f,
            getBaseline(mCircleY + dp2px(42f)), mPaint
        )

        // 绘制WCL
        mPaint.setColor(if (mIsShowWCL) mColorWhite else mColorGray)
        canvas.drawText(
            "WCL", mRectBoard.left + mRectBoard.width() / 6 * 3f,
            getBaseline(mCircleY + dp2px(42f)), mPaint
        )
        // 绘制摄氏度
        mPaint.setColor(if (mIsShowC) mColorWhite else mColorGray)
        canvas.drawText(
            "℃", mRectBoard.left + mRectBoard.width() / 6 * 4f,
            getBaseline(mCircleY + dp2px(42f)), mPaint
        )
        // 绘制华氏度
        mPaint.setColor(if (mIsShowF) mColorWhite else mColorGray)
        canvas.drawText(
            "℉", mRectBoard.left + mRectBoard.width() / 6 * 5,
            getBaseline(mCircleY + dp2px(42f)), mPaint
        )

        // 显示底部湿度温度
        mPaint.setTypeface(Typeface.DEFAULT)
        mPaint.setColor(mColorWhite)
        mPaint.setTextAlign(Paint.Align.CENTER)
        mPaint.setTextSize(dp2px(18f))
        // Positioned from the view height rather than the width, 10dp above the bottom and inside
        // the fade mask.
        canvas.drawText(
            "${rhOrTemp}${mCurTemp}", mCircleX, getBaseline(
                height - dp2px(10f)
            ), mPaint
        )
    }

    /**
     * The +0.5 is kept, because the result stays a Float. At density 2, dp2px(16) = 32.5, so every
     * offset carries an extra half pixel.
     */
    private fun dp2px(dpValue: Float): Float {
        val density = resources.displayMetrics.density
        return dpValue * density + 0.5f
    }

    private fun getBaseline(y: Float): Float {
        // Turns a vertical centre into a baseline using the paint's current size and typeface, so
        // the paint must be set up before the call. With top = -30 and bottom = 8, baseline = y +
        // 19 - 8 = y + 11, so the glyph box spans y - 19 to y + 19.
        return y + (mPaint.fontMetrics.bottom - mPaint.fontMetrics.top) / 2 - mPaint.fontMetrics.bottom
    }

    private fun getXByDegrees(centerX: Int, radius: Int, degrees: Float): Int {
        // Uses canvas angles, clockwise from 3 o'clock with y pointing down. Results are truncated
        // toward zero: centre 100, radius 50, 180° gives x = 50.
        return (centerX + radius * Math.cos(degrees * Math.PI / 180)).toInt()
    }

    private fun getYByDegrees(centerY: Int, radius: Int, degrees: Float): Int {
        // 90° adds the full radius, so with centre 100 and radius 50 the point is y = 150, below
        // the centre.
        return (centerY + radius * Math.sin(degrees * Math.PI / 180)).toInt()
    }

    private fun getDegreesByXY(centerX: Int, centerY: Int, x: Int, y: Int): Float {
        // atan2 returns (-180°, 180°], and negative results are shifted up by 360 into [0, 360). A
        // point 10px straight above the centre gives -90°, which becomes 270°, matching the canvas
        // top.
        var angle =
            Math.toDegrees(Math.atan2((y - centerY).toDouble(), (x - centerX).toDouble())).toFloat()
        angle = if (angle < 0) angle + 360 else angle
        return angle
    }

    /**
     * Needed after assigning the public fields, since they do not redraw on their own.
     */
    fun refresh() {
        invalidate()
    }
}
