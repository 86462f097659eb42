/*
 * Button that toggles a boolean between two text labels: true shows the first label in black,
 * false the second in white. SimpleAlarmClock reads it to choose its light or dark colour scheme
 * and persists it.
 */
package pers.SimpleAlarmClock;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class SwitchButton extends Button {
	
	private final String AM_TEXT = "День";
	private final String PM_TEXT = "Ночь";
	/**
	 * Starts true, matching the constructor's first label and black text.
	 */
	private boolean mChecked = true;

	public SwitchButton(Context context) {
		this(context, null);
	}
	
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface t = Typeface.createFromAsset(context.getAssets(), "fonts/font.ttf");
		setTypeface(t);
		setText(AM_TEXT);
		setTextColor(SimpleAlarmClock.BLACK);
	}
	
	public boolean isChecked() {
		return mChecked;
	}
	
	public void setChecked(boolean checked) {
		mChecked = checked;
		updateColors();
	}
	
	public void switchState() {
		mChecked = !mChecked;
		updateColors();
	}
	
	/**
	 * Both setChecked and switchState route here, so label and colour always follow mChecked.
	 */
	private void updateColors() {
		setText(mChecked ? AM_TEXT : PM_TEXT);
		setTextColor(mChecked ? SimpleAlarmClock.BLACK : SimpleAlarmClock.WHITE);
	}
}
