// Stands in for the parts of the Android system that Robolectric leaves out, for the tests and the start (never the
// app): the stub music server, the media store, media decoding for MediaPlayer, the delivery of started and stopped
// services (with ActivityManager.getRunningServices telling which run), and waiting for background work.
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public class Host {

	/** Looper time a stream takes to prepare (prepareAsync), so the app's "preparing" state shows. */
	public static final int STREAM_PREPARE_MS = 200;

	// running services of the current application, by class name
	private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<String, ServiceController<? extends Service>>();
	private static Application runningApp;
	private static int startId;
	// ids of the threads busy() has seen
	private static final Set<Long> seen = new HashSet<Long>();

	/**
	 * Call first in each test: starts the stub server if needed (and gives back the catalogue's versioncode),
	 * registers the media store for authority "media", gives MediaPlayer media info for every data source, and
	 * forgets services left by an earlier test.
	 */
	public static void install() {
		MusicServer.ensureStarted();
		MusicServer.setVersionCode(null);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
		app();
	}

	/**
	 * A local file: its frames' duration, prepared at once. An http URL: fetched from the server, its frames'
	 * duration, prepared after STREAM_PREPARE_MS of looper time. A missing file or a failed fetch throws
	 * IOException from setDataSource.
	 */
	static MediaInfo mediaInfo(DataSource ds) {
		String src = ReflectionHelpers.getField(ds, "dataSource");
		try {
			if (src.startsWith("http://") || src.startsWith("https://")) {
				return new MediaInfo(MediaStoreProvider.durationMs(fetch(src, true)), STREAM_PREPARE_MS);
			}
			File f = new File(src.startsWith("file:") ? Uri.parse(src).getPath() : src);
			if (!f.isFile()) {
				throw new FileNotFoundException(src);
			}
			return new MediaInfo(MediaStoreProvider.durationMs(f), 0);
		} catch (IOException e) {
			throw Host.<RuntimeException>sneaky(e);
		}
	}

	/** The body of a 200 reply; a broken connection is tried once more. */
	private static byte[] fetch(String url, boolean retry) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (con.getResponseCode() != 200) {
				throw new FileNotFoundException("HTTP " + con.getResponseCode() + " for " + url);
			}
			InputStream in = con.getInputStream();
			byte[] data = in.readAllBytes();
			in.close();
			return data;
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			System.err.println("stubhost: fetching " + url + ": " + e + (retry ? ", trying again" : ""));
			con.disconnect();
			if (retry) {
				return fetch(url, false);
			}
			throw e;
		}
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> E sneaky(Throwable e) throws E {
		throw (E) e;
	}

	/**
	 * Delivers recorded stopService calls, then runs every recorded startService intent as the system would: the
	 * first for a class creates the service, each gets onStartCommand. Returns the last service started, or null.
	 */
	public static Service startServices() {
		Application app = app();
		stopServices();
		ShadowApplication sa = shadowOf(app);
		Service last = null;
		for (Intent i = sa.getNextStartedService(); i != null; i = sa.getNextStartedService()) {
			if (i.getComponent() == null) {
				continue;
			}
			String name = i.getComponent().getClassName();
			ServiceController<? extends Service> c = running.get(name);
			if (c == null) {
				try {
					Class<? extends Service> cls = Class.forName(name, true, Host.class.getClassLoader()).asSubclass(Service.class);
					c = Robolectric.buildService(cls, i).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				running.put(name, c);
				publish(app);
			} else {
				c.withIntent(i);
			}
			c.startCommand(0, ++startId);
			last = c.get();
		}
		return last;
	}

	/** Delivers recorded stopService calls: each running service named is destroyed. */
	public static void stopServices() {
		Application app = app();
		ShadowApplication sa = shadowOf(app);
		for (Intent i = sa.getNextStoppedService(); i != null; i = sa.getNextStoppedService()) {
			ServiceController<? extends Service> c = i.getComponent() == null ? null : running.remove(i.getComponent().getClassName());
			if (c != null) {
				publish(app);
				c.destroy();
			}
		}
	}

	/** The running services, as ActivityManager.getRunningServices reports them. */
	private static void publish(Application app) {
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String name : running.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app.getPackageName(), name);
			info.process = app.getPackageName();
			info.pid = Process.myPid();
			info.uid = Process.myUid();
			info.started = true;
			list.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}

	/** The current application; services of an earlier test's application are destroyed and forgotten. */
	private static Application app() {
		Application app = RuntimeEnvironment.getApplication();
		if (app != runningApp) {
			for (ServiceController<? extends Service> c : running.values()) {
				try {
					c.destroy();
				} catch (RuntimeException e) {
					// its application is gone
				}
			}
			running.clear();
			runningApp = app;
		}
		return app;
	}

	/**
	 * Repeatedly delivers stopped services, idles the main looper (tasks due now; the clock does not move) and
	 * waits for background work (AsyncTasks, new threads, threads running the app's or its libraries' code) until
	 * all is quiet three times in a row; at most about 10 s.
	 */
	public static void idle() {
		Looper main = Looper.getMainLooper();
		int quiet = 0;
		for (int i = 0; i < 1000 && quiet < 3; i++) {
			stopServices();
			shadowOf(main).idle();
			quiet = busy() ? 0 : quiet + 1;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		shadowOf(main).idle();
	}

	private static boolean busy() {
		if (!shadowOf(Looper.getMainLooper()).isIdle()) {
			return true;
		}
		// execute() queues on SERIAL_EXECUTOR, whose mActive stays set until its last task has run
		if (ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") != null) {
			return true;
		}
		Executor e = AsyncTask.THREAD_POOL_EXECUTOR;
		if (e instanceof ThreadPoolExecutor) {
			ThreadPoolExecutor p = (ThreadPoolExecutor) e;
			if (p.getActiveCount() > 0 || !p.getQueue().isEmpty()) {
				return true;
			}
		}
		boolean busy = false;
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			// a thread not seen before may not have reached its code yet
			if (seen.add(t.getKey().getId())) {
				busy = true;
			}
			if (t.getKey() == Thread.currentThread() || t.getKey().getState() != Thread.State.RUNNABLE) {
				continue;
			}
			for (StackTraceElement el : t.getValue()) {
				String c = el.getClassName();
				if (c.startsWith("com.app.") || c.startsWith("com.music.") || c.startsWith("com.eldefen.") || c.startsWith("com.xckevin.")
						|| c.startsWith("com.nostra13.") || c.startsWith("com.popupwindow.") || c.startsWith("com.velnebex.")) {
					busy = true;
				}
			}
		}
		return busy;
	}
}
