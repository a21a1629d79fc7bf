/*
 * Draws a horizontal rule broken in the middle by a text label: two line segments centered
 * vertically, with the text centered between them. onDraw recomputes both segment rectangles from
 * the current size, padding and text width on every pass, so the setters only store a value and
 * invalidate. Without an exact size, measurement falls back on the text size and line height plus
 * padding.
 */
package com.lannolia.sdk.rebuild.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DividerLine extends View {

	private RectF mLeftRectF = new RectF(0, 0, 0, 0);

	private RectF mRightRectF = new RectF(0, 0, 0, 0);

	private String mText = "";

	/**
	 * Text size in pixels, used both by the text paint and for the minimum size; no setter changes
	 * it.
	 */
	private float mTextSize = 20;

	private Paint mLinePaint;

	private Paint mTextPaint;

	private float mTextWidth;

	private float mLineHeight = 2;

	/**
	 * Gap in pixels between each segment's inner end and the text.
	 */
	private float mOffset = 20;

	public DividerLine(Context context) {
		super(context);
		init();
	}

	public DividerLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DividerLine(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(Color.parseColor("#cccccc"));

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.parseColor("#666666"));
		mTextPaint.setTextSize(mTextSize);
	}

	public void setLineColor(int color) {
		mLinePaint.setColor(color);
		invalidate();
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	public void setLineHeight(float height) {
		mLineHeight = height;
		invalidate();
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		return Math.max((int) mTextSize, (int) mLineHeight);
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return (int) mTextSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measure(widthMeasureSpec, true),
				measure(heightMeasureSpec, false));
	}

	private int measure(int measureSpec, boolean isWidth) {
		int result;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int padding = isWidth ? getPaddingLeft() + getPaddingRight()
				: getPaddingTop() + getPaddingBottom();
		if (mode == MeasureSpec.EXACTLY) {
			result = size;
		} else {
			result = isWidth ? getSuggestedMinimumWidth()
					: getSuggestedMinimumHeight();
			result += padding;
			if (mode == MeasureSpec.AT_MOST) {
				if (isWidth) {
					result = Math.max(result, size);
				} else {
					result = Math.min(result, size);
				}
			}
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		calculate();
		canvas.drawRect(mLeftRectF, mLinePaint);
		canvas.drawRect(mRightRectF, mLinePaint);
		// ascent is negative, so this baseline centers the text vertically. For example, height
		// 40, ascent -18 and descent 5 give 20 + 6.5 = 26.5.
		float mTextY = ((getHeight() / 2f) - ((mTextPaint.ascent() + mTextPaint
				.descent()) / 2));
		canvas.drawText(mText, mLeftRectF.right + mOffset, mTextY, mTextPaint);
	}

	private void calculate() {
		mTextWidth = mTextPaint.measureText(mText);
		mLeftRectF.left = getPaddingLeft();
		// The left segment ends at the content center minus half the text width minus the gap. For
		// example, width 400 with no padding and text width 60 give 200 - 30 - 20 = 150, and the
		// right segment starts at 200 + 30 + 20 = 250.
		mLeftRectF.right = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight())
				/ 2 - mTextWidth / 2 - mOffset;
		mLeftRectF.top = getHeight() / 2f - mLineHeight / 2f;
		mLeftRectF.bottom = getHeight() / 2f + mLineHeight / 2f;

		mRightRectF.left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight())
				/ 2 + mTextWidth / 2 + mOffset;
		mRightRectF.top = getHeight() / 2f - mLineHeight / 2f;
		mRightRectF.bottom = getHeight() / 2f + mLineHeight / 2f;
		mRightRectF.right = getWidth() - getPaddingRight();

	}

}
