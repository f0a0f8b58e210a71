/*
 * Draws a ring-shaped progress view. The constructor reads colors, radius, stroke width, progress,
 * maximum and a start direction from XML attributes, falling back to fixed defaults. onMeasure
 * sizes the view to fit the ring unless given an exact size. onDraw strokes a full circle, then an
 * arc whose sweep is progress/maxProgress of 360 degrees, starting at the angle of the
 * DirectionEnum matching direction. animateProgress moves progress from 0 to a target on a linear
 * animator and requests a redraw each frame.
 */
package zalvidex.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import app.common.lib.base.util.DensityUtil;
import app.vpn.core.R;

import me.elrania.app.im.log.DTLog;

public class DtCircleProgressBar extends View {
    //    进度条方向
    public int direction;
    //    默认外边框颜色
    public int outsideColor;
    //    默认外边框半径
    public float outsideRadius;
    //    进度条颜色
    public int insideColor;
    //    进度条百分比字体颜色
    public int progressTextColor;
    //    进度条百分比字体大小
    public float progressTextSize;
    //    进度条宽度
    public float progressWidth;
    //    当前进度
    public float progress;
    //    最大进度
    public int maxProgress;
    /**
     * One Paint serves both strokes in onDraw, which sets color, style, width and anti-aliasing on
     * it before each use.
     */
    public Paint paint;
    /**
     * Holds the animator from the latest animateProgress call; it stays null until the first call,
     * and each call replaces the reference.
     */
    public ValueAnimator animator;
    public final String tag = "DtCircleProgressBar";

    public DtCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute with no default style resource, so
        // values come from the XML attributes, then the theme, then the fallbacks below.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DtCircleProgressBar, defStyle, 0);
        outsideColor = attributes.getColor(R.styleable.DtCircleProgressBar_outside_color, ContextCompat.getColor(getContext(), R.color.gray));
        outsideRadius = attributes.getDimension(R.styleable.DtCircleProgressBar_outside_radius, DensityUtil.dpToPx(getContext().getResources(), 12));
        insideColor = attributes.getColor(R.styleable.DtCircleProgressBar_inside_color, ContextCompat.getColor(getContext(), R.color.red));
        progressTextColor = attributes.getColor(R.styleable.DtCircleProgressBar_progress_text_color, Color.parseColor("#ffffff"));
        progressTextSize = attributes.getDimension(R.styleable.DtCircleProgressBar_progress_text_size, DensityUtil.dpToPx(getContext().getResources(), 14));
        progressWidth = attributes.getDimension(R.styleable.DtCircleProgressBar_progress_width, DensityUtil.dpToPx(getContext().getResources(), 10));
        // With no attributes, progress 50 of maximum 100 draws half the ring.
        progress = attributes.getFloat(R.styleable.DtCircleProgressBar_progress, 50);
        maxProgress = attributes.getInt(R.styleable.DtCircleProgressBar_max_progress, 100);
        // The default BOTTOM has code 3, which maps to a start angle of 90 degrees.
        direction = attributes.getInt(R.styleable.DtCircleProgressBar_direction, DirectionEnum.BOTTOM.getDirection());
        // The TypedArray must be recycled after all reads, so any new attribute must be read above
        // this line.
        attributes.recycle();
        paint = new Paint();
        DTLog.d(tag, "outColor:" + outsideColor + " insideColor:" + insideColor + " radius" + outsideRadius);
    }

    /**
     * These static accessors are used by the update listener in animateProgress. Unlike
     * getProgress, progressOf is not synchronized.
     */
    public static float progressOf(DtCircleProgressBar bar) {
        return bar.progress;
    }

    /**
     * Writes the field directly and returns the written value; no redraw is requested here, so the
     * caller must invalidate.
     */
    public static float setProgress(DtCircleProgressBar bar, float value) {
        bar.progress = value;
        return value;
    }

    public static ValueAnimator getAnimator(DtCircleProgressBar bar) {
        return bar.animator;
    }

    private String getProgressText() {
        // Truncates to a whole percentage with an "s" suffix: 37.5 of 100 gives "37s". A
        // maxProgress of 0 makes the float division Infinity or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        return (int) (progress / maxProgress * 100) + "s";
    }

    public void animateProgress(float targetValue, final int duration, final Animator.AnimatorListener animatorListener) {
        // The static call resolves to ValueAnimator.ofFloat, so no property is animated by
        // reflection; progress changes only through the update listener below, always starting
        // from 0.
        animator = ObjectAnimator.ofFloat(0, targetValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                DtCircleProgressBar.setProgress(DtCircleProgressBar.this, (Float) animation.getAnimatedValue());
                // postInvalidate schedules onDraw, which reads the progress value just written.
                postInvalidate();
                DTLog.d(tag, "now Progress：" + DtCircleProgressBar.progressOf(DtCircleProgressBar.this));
                if (null != animatorListener) {
                    animatorListener.onAnimationStart(DtCircleProgressBar.getAnimator(DtCircleProgressBar.this));
                }
            }
        });
        if (null != animatorListener) {
            animator.addListener(animatorListener);
        }
        // The duration is in milliseconds, and a negative value makes ValueAnimator throw
        // IllegalArgumentException.
        animator.setDuration(duration);
        // A linear interpolator grows progress evenly: a target of 100 over 1000 ms reaches 50 at
        // 500 ms.
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public int getDirection() {
        return direction;
    }

    public int getInsideColor() {
        return insideColor;
    }

    public synchronized int getMaxProgress() {
        return maxProgress;
    }

    public int getOutsideColor() {
        return outsideColor;
    }

    public float getOutsideRadius() {
        return outsideRadius;
    }

    public synchronized float getProgress() {
        return progress;
    }

    public int getProgressTextColor() {
        return progressTextColor;
    }

    public float getProgressTextSize() {
        return progressTextSize;
    }

    public float getProgressWidth() {
        return progressWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The same value serves as the y coordinate, so the ring is centred at (width/2, width/2).
        int centre = getWidth() / 2; // 获取圆心的x坐标
        insideColor = Color.parseColor("#33000000");
        paint.setColor(insideColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressWidth);
        paint.setAntiAlias(true);
        // The stroke straddles the radius and extends progressWidth/2 on each side, which is why
        // onMeasure adds one full progressWidth to the diameter.
        canvas.drawCircle(centre, centre, outsideRadius, paint);
        outsideColor = Color.parseColor("#ffffff");
        paint.setColor(outsideColor);
        // The oval bounds the same circle, so the arc lies exactly over the background ring.
        RectF oval = new RectF(centre - outsideRadius, centre - outsideRadius,
                centre + outsideRadius, centre + outsideRadius);
        float degree = DirectionEnum.getDegree(direction);
        // Canvas angles run clockwise from 3 o'clock: 25 of 100 sweeps 90 degrees clockwise from
        // the start angle, and useCenter false draws only the stroke, not a wedge.
        canvas.drawArc(oval, degree, progress / maxProgress * 360, false, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = android.view.View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = android.view.View.MeasureSpec.getMode(heightMeasureSpec);
//        控制大小
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = (int) (outsideRadius * 2 + progressWidth);
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = (int) (outsideRadius * 2 + progressWidth);
        }
        setMeasuredDimension(widthSize, heightSize);
        DTLog.d(tag, widthSize + " " + heightSize);
    }

    /**
     * 设置view的倒计时方向
     */
    public void setDirection(int direction) {
        // Takes a DirectionEnum code from 0 to 3, and any other code draws from 0 degrees. This
        // setter and the others below request no redraw, so the change shows on the next onDraw.
        this.direction = direction;
    }

    /**
     * 设置进度条内圆颜色
     */
    public void setInsideColor(int insideColor) {
        this.insideColor = insideColor;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMaxProgress(int maxProgress) {
        // Zero is accepted, and it makes the sweep in onDraw divide by zero.
        if (maxProgress < 0) {
            throw new IllegalArgumentException("maxProgress should not be less than 0");
        }
        this.maxProgress = maxProgress;
    }

    /**
     * 设置外部圆颜色
     */
    public void setOutsideColor(int outsideColor) {
        this.outsideColor = outsideColor;
    }

    /**
     * 设置外部圆半径
     */
    public void setOutsideRadius(float outsideRadius) {
        this.outsideRadius = outsideRadius;
    }

    /**
     * 设置进度百分比文字颜色
     */
    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
    }

    /**
     * 设置进度百分比文字大小
     */
    public void setProgressTextSize(float progressTextSize) {
        this.progressTextSize = progressTextSize;
    }

    /**
     * 设置进度条宽度
     */
    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
    }

    /**
     * Pairs the integer code used in attributes and setDirection with a start angle in canvas
     * degrees.
     */
    public enum DirectionEnum {
        /**
         * 方向枚举
         */
        LEFT(0, 180),
        TOP(1, 270),
        RIGHT(2, 0),
        BOTTOM(3, 90);

        private final int direction;
        private final float degree;

        private DirectionEnum(int direction, float degree) {
            this.direction = direction;
            this.degree = degree;
        }

        /**
         * Any code that matches no constant resolves to RIGHT through getDirection and so returns
         * 0.
         */
        public static float getDegree(int direction) {
            DirectionEnum directionEnum = DirectionEnum.getDirection(direction);
            if (null == directionEnum) {
                return 0;
            } else {
                return directionEnum.getDegree();
            }
        }

        /**
         * A linear search returns the first constant with an equal code and falls back to RIGHT
         * rather than null.
         */
        public static DirectionEnum getDirection(int direction) {
            DirectionEnum[] values = DirectionEnum.values();
            for (DirectionEnum e : values) {
                if (e.equalsDirection(direction)) {
                    return e;
                }
            }
            return RIGHT;
        }

        public boolean equalsDirection(int direction) {
            return this.direction == direction ? true : false;
        }

        public float getDegree() {
            return degree;
        }

        public int getDirection() {
            return direction;
        }

    }
}
