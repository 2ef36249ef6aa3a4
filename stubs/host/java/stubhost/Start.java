// Stands in for a phone launching the app: the start launcher, not a test. It starts the stub music server, does
// the host's part (Host), launches Splash as Android would, then the Home_Page it starts, and prints what the first
// screen shows. Run: mvn -o -q -B test -Dtest=stubhost.Start -Dsurefire.failIfNoSpecifiedTests=false
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.songsmx.Home_Page;
import com.app.songsmx.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		PrintStream out = System.out;
		Host.install();
		Application app = RuntimeEnvironment.getApplication();

		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Splash waits one second before it starts Home_Page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null) {
			throw new IllegalStateException("Splash started no activity");
		}
		out.println("Splash started " + next.getComponent().getClassName() + (splash.isFinishing() ? " and finished" : ""));

		Home_Page home = Robolectric.buildActivity(Home_Page.class, next).setup().get();
		Host.idle();
		Host.startServices();
		// half a second of screen time: layout passes and short animations
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Host.idle();

		out.println("=== " + home.getClass().getSimpleName() + ", first screen ===");
		print(out, home.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.println("=== dialog ===");
			print(out, dialog.getWindow().getDecorView());
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.println("=== toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The text of every shown TextView (and Button) under v, depth first. */
	private static void print(PrintStream out, View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.println(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(out, g.getChildAt(i));
			}
		}
	}
}
