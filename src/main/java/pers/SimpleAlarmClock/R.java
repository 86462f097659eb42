package pers.SimpleAlarmClock;

public final class R {
	public static final class attr {
		public static final int maxValue=0x7f010003;
		public static final int radius=0x7f010002;
		public static final int textSize=0x7f010004;
		public static final int touchSensitiveWidth=0x7f010001;
		public static final int width=0x7f010000;
	}
	public static final class drawable {
		public static final int icon=0x7f020000;
		public static final int om_settings=0x7f020001;
		public static final int om_stop=0x7f020002;
	}
	public static final class id {
		public static final int btn_switch_meridiem=0x7f070004;
		public static final int l_clocks=0x7f070001;
		public static final int l_container=0x7f070000;
		public static final int om_prefs=0x7f070008;
		public static final int om_stop=0x7f070007;
		public static final int tv_invite=0x7f070005;
		public static final int tv_stop_player=0x7f070006;
		public static final int v_hours=0x7f070002;
		public static final int v_minutes=0x7f070003;
	}
	public static final class layout {
		public static final int act_main=0x7f030000;
		public static final int act_popout=0x7f030001;
	}
	public static final class menu {
		public static final int options_menu=0x7f060000;
	}
	public static final class string {
		public static final int app_name=0x7f050000;
		public static final int om_prefs_title=0x7f050005;
		public static final int om_stop_title=0x7f050004;
		public static final int prefs_ringtone_option=0x7f050008;
		public static final int prefs_ringtone_option_summary=0x7f050009;
		public static final int prefs_snap_option=0x7f05000a;
		public static final int prefs_snap_option_summary=0x7f05000b;
		public static final int prefs_title=0x7f050001;
		public static final int prefs_vibration_option=0x7f050006;
		public static final int prefs_vibration_option_summary=0x7f050007;
		public static final int tv_invite_to_alarm=0x7f050002;
		public static final int tv_stop_player_text=0x7f050003;
	}
	public static final class styleable {
		public static final int[] ClockView = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004
		};
		/**
		  <p>This symbol is the offset where the {@link pers.SimpleAlarmClock.R.attr#maxValue}
		  attribute's value can be found in the {@link #ClockView} array.
		  */
		public static final int ClockView_maxValue = 3;
		/**
		  <p>This symbol is the offset where the {@link pers.SimpleAlarmClock.R.attr#radius}
		  attribute's value can be found in the {@link #ClockView} array.
		  */
		public static final int ClockView_radius = 2;
		/**
		  <p>This symbol is the offset where the {@link pers.SimpleAlarmClock.R.attr#textSize}
		  attribute's value can be found in the {@link #ClockView} array.
		  */
		public static final int ClockView_textSize = 4;
		/**
		  <p>This symbol is the offset where the {@link pers.SimpleAlarmClock.R.attr#touchSensitiveWidth}
		  attribute's value can be found in the {@link #ClockView} array.
		  */
		public static final int ClockView_touchSensitiveWidth = 1;
		/**
		  <p>This symbol is the offset where the {@link pers.SimpleAlarmClock.R.attr#width}
		  attribute's value can be found in the {@link #ClockView} array.
		  */
		public static final int ClockView_width = 0;
	}
	public static final class xml {
		public static final int preferences=0x7f040000;
	}
}
