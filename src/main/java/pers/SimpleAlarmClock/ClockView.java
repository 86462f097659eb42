/*
 * Draws a circular dial with a draggable knob on a ring and the selected value as two-digit text
 * in the middle, and reports that value to a listener. Touches near the ring are projected onto it
 * and turned into a value by updateTime. updateArrowPosition then moves the knob back to that
 * value's exact angle, so after each touch the knob sits on a step. Geometry is built lazily on
 * the first draw. Pressing down tells the listener to hold off, and lifting the finger hands it
 * the final value through onSetTime.
 */
package pers.SimpleAlarmClock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

public class ClockView extends View {
	
	private static final String tag = "ClockView";
	
	/**
	 * Ring thickness, half-width of the touch band around the middle radius, middle radius and
	 * step count all come from XML attributes and stay 0 when not set.
	 */
	private float mAttrWidth;
    private float mTouchSensitiveWidth;
    private float mMiddleRadius;
    private int mMaxValue;
	
	private PointF mCenter;
	private float mOuterRadius;
	private float mInnerRadius;
	private float mArrowRadius;
	private PointF mArrowPosition;
	private Paint mOuterPaint = new Paint();
	private Paint mInnerPaint = new Paint();
	private Paint mTextPaint = new Paint();
	
	private boolean mSnap = true;
	private boolean mStartInit = false;
	
	/**
	 * Current value, kept in 0..mMaxValue-1 by the wrapping in updateTime; a dial with more than
	 * 24 steps is treated as minutes.
	 */
	private int mTime;
	
	private OnAlarmSetListener mOnAlarmSetListener;
	
	public interface OnAlarmSetListener {
		void onSetTime(ClockView v, int time);
		void onProceedSetTime();
	}
	
	public ClockView(Context context) {
		this(context, null);
	}
	
	public ClockView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ClockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClockView);

        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
			int attr = a.getIndex(i);
			switch (attr)
            {
                case R.styleable.ClockView_width:
                    mAttrWidth = a.getDimension(attr, 0);
                    break;
                case R.styleable.ClockView_touchSensitiveWidth:
                    mTouchSensitiveWidth = a.getDimension(attr, 0);
                    break;
                case R.styleable.ClockView_radius:
                    mMiddleRadius = a.getDimension(attr, 0);
                    break;
                case R.styleable.ClockView_maxValue:
                    mMaxValue = a.getInt(attr, 0);
                    break;
                case R.styleable.ClockView_textSize:
                    mTextPaint.setTextSize(a.getDimensionPixelSize(attr,0));
                    break;
            }
        }

        a.recycle();
        Typeface t = Typeface.createFromAsset(context.getAssets(), "fonts/font.ttf");
		mTextPaint.setTypeface(t);
		mTextPaint.setColor(SimpleAlarmClock.BLACK);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		mOuterPaint.setColor(SimpleAlarmClock.BLACK);
		mInnerPaint.setColor(SimpleAlarmClock.WHITE);
		
		mOuterPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mInnerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		// Relies on mMaxValue being read above: a dial with more than 24 steps starts at the
		// current minute, otherwise at Calendar.HOUR, the 12-hour field from 0 to 11.
		mTime = now.get((mMaxValue > 24) ? Calendar.MINUTE : Calendar.HOUR);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		init();
		canvas.drawCircle(mCenter.x, mCenter.y, mOuterRadius, mOuterPaint);
		canvas.drawCircle(mCenter.x, mCenter.y, mInnerRadius, mInnerPaint);
		canvas.drawCircle(mArrowPosition.x, mArrowPosition.y, mArrowRadius, mInnerPaint);
		Rect r = new Rect();
		String text = mTime + "";
		// Pads single digits, so 7 is drawn as 07.
		text = (text.length() > 1) ? text : "0" + text;
		mTextPaint.getTextBounds(text, 0, text.length(), r); 
		// The paint's CENTER alignment handles the horizontal; adding half the text-bounds height
		// lowers the baseline so the glyphs sit around the center.
		canvas.drawText(text, mCenter.x, mCenter.y + r.height() / 2, mTextPaint);
	}
	
	/**
	 * Width and height are only known after layout, so the geometry is built here on the first
	 * draw, and the flag keeps it to a single run.
	 */
	private void init() {
		if (!mStartInit) {
			mStartInit = true;
			int w = getWidth();
			int h = getHeight();
			// Outer and inner circles are the middle radius plus and minus half the thickness, so
			// the visible ring is mAttrWidth thick; the knob radius is 40% of it.
			mOuterRadius = mMiddleRadius + mAttrWidth / 2;
			mInnerRadius = mMiddleRadius - mAttrWidth / 2;
			mArrowRadius = (float) (0.4 * mAttrWidth);
            mCenter = new PointF(w / 2, h / 2);
			mArrowPosition = new PointF();
			updateArrowPosition();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		PointF p = new PointF(event.getX(), event.getY());
		boolean hit = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mOnAlarmSetListener.onProceedSetTime();
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN ||
			event.getAction() == MotionEvent.ACTION_MOVE) {
			double touchRadius = Math.sqrt((p.x - mCenter.x) * (p.x - mCenter.x) + (p.y - mCenter.y) * (p.y - mCenter.y));
			// Only touches within mTouchSensitiveWidth of the middle radius count; returning false
			// on ACTION_DOWN means the view receives no further events of that gesture.
			if (touchRadius > mMiddleRadius + mTouchSensitiveWidth || touchRadius < mMiddleRadius - mTouchSensitiveWidth) {
				return false;
			}
			// Scales the touch vector to length mMiddleRadius, projecting the finger onto the
			// ring.
			mArrowPosition.x = (float) (mMiddleRadius * (p.x - mCenter.x) / touchRadius + mCenter.x);
			mArrowPosition.y = (float) (mMiddleRadius * (p.y - mCenter.y) / touchRadius + mCenter.y);
			updateTime();
			updateArrowPosition();
			invalidate();
			hit = true;
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.d(tag, "ACTION_UP");
			hit = true;
			if (mOnAlarmSetListener != null) {
				// Recomputes from the last knob position and passes the final value to the
				// listener, which schedules the alarm.
				updateTime();
				updateArrowPosition();
				mOnAlarmSetListener.onSetTime(ClockView.this, mTime);
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			hit = false;
			Log.d(tag, "CANCEL");
		}
		return hit;
	}
	
	private void updateTime() {
		PointF p = mArrowPosition;
		double dx = mCenter.x - p.x;
		double dy = mCenter.y - p.y;
		// With dx and dy taken from knob to center, a knob straight above the center gives pi/2
		// and one to its right gives pi.
		double a = Math.atan2(dy, dx);
		// Adding 3pi/2 modulo 2pi puts 0 at twelve o'clock and grows clockwise on screen: top
		// becomes 0, right pi/2, bottom pi, left 3pi/2.
		a = (a + 3 * Math.PI / 2) % (2 * Math.PI);
		if (mMaxValue > 24) {
			if (mSnap) {
				// Rounds to the nearest multiple of 5, e.g. 60 steps at a raw 12.4 gives 12.4/5 =
				// 2.48, rounded 2, so 10.
				mTime = (int) (5 * Math.round(mMaxValue * a / (Math.PI * 2d) / 5));
			} else {
				mTime = (int) (Math.round(mMaxValue * a / (Math.PI * 2d)));
			}
			// Close to a full turn rounds up to the step count, e.g. 59.7 becomes 60, which is
			// wrapped to 0.
			if (mTime == 60) {
				mTime = 0;
			}
		} else {
			mTime = (int) (Math.round(mMaxValue * a / (Math.PI * 2d)));
			if (mTime == mMaxValue) {
				mTime = 0;
			}
		}
	}
	
	private void updateArrowPosition() {
		// Inverse of updateTime: with 60 steps, value 15 gives pi/2, then (3pi/2 + pi/2) mod 2pi =
		// 0, so cos 1 and sin 0 put the knob at three o'clock; value 0 gives 3pi/2, straight up.
		double angle = (2 * Math.PI) * mTime / mMaxValue;
		angle = (3 * Math.PI / 2 + angle) % (2 * Math.PI);
		mArrowPosition.set(mCenter.x, mCenter.y);
		// Offsets are truncated to whole pixels.
		mArrowPosition.offset((int) (mMiddleRadius * Math.cos(angle)),
							(int) (mMiddleRadius * Math.sin(angle)));
	}
	
	public void updateColors(int mainColor) {
		mOuterPaint.setColor(mainColor);
		// XOR with 0xFFFFFF inverts the RGB bits and keeps alpha, so BLACK yields WHITE for the
		// knob and inner disc.
		mInnerPaint.setColor(mainColor ^ 0xFFFFFF);
		mTextPaint.setColor(mainColor);
	}
	
	public void setOnAlarmSetListener(OnAlarmSetListener stl) {
		mOnAlarmSetListener = stl;
	}
	
	public void setTime(int time) {
		// Only the number is redrawn here; the knob is placed from mTime in init and on touches,
		// so values set before the first draw, as onCreate does, also position the knob.
		mTime = time;
		invalidate();
	}
	
	public int getTime() {
		return mTime;
	}
	
	public void setSnap(boolean snap) {
		mSnap = snap;
	}
}
