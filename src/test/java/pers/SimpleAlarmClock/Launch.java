/*
 * Starts the main screen under Robolectric with native graphics and prints the hour and minute
 * dials, the switch label and the invite text. The invite is printed as "hidden" unless it is
 * visible. It then draws the whole window into a bitmap and writes it as a PNG file.
 */
package pers.SimpleAlarmClock;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the main screen as the launcher does, prints what it shows
 * and saves its picture to target/screen.png. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	
	@Test
	public void start() throws Exception {
		// setup runs create, start and resume and makes the window visible, so views are laid out
		// before they are measured below.
		SimpleAlarmClock a = Robolectric.buildActivity(SimpleAlarmClock.class).setup().get();
		ClockView h = (ClockView) a.findViewById(R.id.v_hours);
		ClockView m = (ClockView) a.findViewById(R.id.v_minutes);
		TextView invite = (TextView) a.findViewById(R.id.tv_invite);
		System.out.println("hours: " + h.getTime() + ", minutes: " + m.getTime()
				+ ", switch: " + ((TextView) a.findViewById(R.id.btn_switch_meridiem)).getText()
				+ ", invite: " + (invite.getVisibility() == View.VISIBLE ? invite.getText() : "hidden"));
		View root = a.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; zero size would make createBitmap
		// throw.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(b));
		// The target directory must already exist; try-with-resources closes the stream even when
		// compress fails.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value 100 is ignored.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/screen.png");
	}
}
