/*
 * Downloads real bytes on background threads through Home_Page and the download manager, from the
 * MusicServer behind Host and from Gate, an HttpServer on a loopback port built fresh for each
 * test. Since those threads run outside the main looper, tests poll with waitFor, which idles the
 * main looper between checks until a condition holds or ten seconds pass. Gate can stall a
 * download at half its bytes until its latch is released, which lets the tests catch a task
 * mid-way to show its progress, pause it, resume it with a Range request, or cancel it. Results
 * are checked in Database_Class, in the files under StorageUtils.FILE_ROOT and on the downloads
 * screen rows.
 */
package com.app.songsmx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldefen.downloading.StorageUtils;
import com.music.djmusic.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xckevin.download.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

	/**
	 * A new server on a new port for each test, stopped in tearDown.
	 */
	private Gate gate;

	@Before
	public void setUp() throws IOException {
		Host.install();
		gate = new Gate();
	}

	@After
	public void tearDown() {
		// Stopping releases the latch first, so no handler thread stays blocked after the test.
		gate.stop();
	}

	/** A top song's bitrate downloads from the server into the library; again or empty says so. */
	@Test
	public void topSongBitrateDownloadsIntoTheLibrary() throws Exception {
		Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
		home.set_view_pager("1");
		Host.idle();
		final ListView top = (ListView) home.getFragmentManager().findFragmentByTag("HELLO").getView()
				.findViewById(R.id.top_songs_list);
		// The list's adapter is set once the top songs arrive, which may come after the idle.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return top.getAdapter() != null;
			}
		});
		View first = top.getAdapter().getView(0, null, top); // Midnight Arcade by Nova Reyes
		first.findViewById(R.id.download_32k).performClick();
		// The toast comes at once, before any byte is fetched.
		assertEquals("Download Started", ShadowToast.getTextOfLatestToast());

		final Database_Class db = new Database_Class(RuntimeEnvironment.getApplication());
		// The library gets its row only once the file has been written, so this waits on the
		// background download.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !db.get_song_info().isEmpty();
			}
		});
		File file = new File(StorageUtils.FILE_ROOT + "Nova_Reyes_-_Midnight_Arcade_-_32Kbps_-_www.Tunevault.example.mp3");
		HashMap<String, String> song = db.get_song_info().get(0);
		// The song name joins artist, title and bitrate; the album field holds the track title.
		assertEquals("Nova Reyes Midnight Arcade 32Kbps", song.get(Database_Class.D_SONG_NAME));
		assertEquals("Nova Reyes", song.get(Database_Class.D_ARTIST_NAME));
		assertEquals("Midnight Arcade", song.get(Database_Class.D_ALBUM_NAME));
		assertEquals(file.getPath(), song.get(Database_Class.D_SONG_PATH));
		// More than 100 bytes shows that content, not an empty file, was saved.
		assertTrue(file.length() > 100);
		assertEquals(1, db.GetAlbums().size());

		// a second bitrate of the track is a file of its own, whole, and a song of its own
		first.findViewById(R.id.download_48k).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return db.get_song_info().size() == 2;
			}
		});
		// Each bitrate's file is fetched again and compared byte for byte with what was saved, so
		// neither download cut short or overwrote the other.
		for (String kbps : new String[] { "32", "48" }) {
			String name = "Nova_Reyes_-_Midnight_Arcade_-_" + kbps + "Kbps_-_www.Tunevault.example.mp3";
			try (InputStream in = new URL("http://songs.example/files/" + kbps + "/" + name).openStream()) {
				assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(StorageUtils.FILE_ROOT + name).toPath()));
			}
		}

		first.findViewById(R.id.download_32k).performClick();
		assertEquals("Song Already Downloaded", ShadowToast.getTextOfLatestToast());
		// Row 16 has no 32 kbps link, which gives a different toast from the one for a file
		// already there.
		top.getAdapter().getView(16, null, top).findViewById(R.id.download_32k).performClick(); // High Score: no 32
		assertEquals("Link Unavailable", ShadowToast.getTextOfLatestToast());

		// The album page ticks the downloaded track, not the one whose link is empty
		home.album_detail("104");
		Host.idle();
		ListView tracks = (ListView) home.getFragmentManager().findFragmentById(R.id.home_container).getView()
				.findViewById(R.id.listView);
		ListAdapter adapter = tracks.getAdapter();
		int tick = R.drawable.tick_downloaded, none = R.drawable.download_track_ic;
		assertEquals(tick, iconOf(adapter, tracks, "Midnight Arcade"));
		// A track with an empty link and no file keeps the download icon.
		assertEquals(none, iconOf(adapter, tracks, "High Score"));
	}

	/** The screen shows a task's progress; pause keeps the part, resume ends the same file; queue of one. */
	@Test
	public void downloadsScreenPausesResumesAndRunsOneAtATime() throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// Stores a queue size of one; app.onCreate then reads it, since the app was created before
		// this line.
		new Database_Class(app).Update_Settings("1", "1");
		app.onCreate(); // the app starts with a stored queue size of one
		Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
		home.findViewById(R.id.home_downloads_btn).performClick();
		idle();
		// "First" comes from /gate/, so it stalls at half; "Second" comes from /open/ and would
		// run at once if the queue let it.
		home.click_download("First", gate.url("gate/First.mp3"), "", null, null, 0, false);
		home.click_download("Second", gate.url("open/Second.mp3"), "", null, null, 1, false);
		ListView list = (ListView) home.findViewById(R.id.downloads_list);
		final DownloadTask first = (DownloadTask) list.getAdapter().getItem(0);
		final DownloadTask second = (DownloadTask) list.getAdapter().getItem(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The stall is at exactly HALF bytes, 32768 of 65536.
				return first.getDownloadFinishedSize() == Gate.HALF;
			}
		});
		idle();
		View row = list.getChildAt(0);
		assertEquals("First", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// 32768 of 65536 bytes shows as 50 percent.
		assertEquals(50, ((ProgressBar) row.findViewById(R.id.progress_bar)).getProgress());
		// With a queue of one, Second waits while First runs.
		assertEquals(DownloadTask.STATUS_WAITING, second.getStatus());

		// On a running task the continue button pauses it.
		row.findViewById(R.id.btn_continue).performClick();
		idle();
		assertEquals(DownloadTask.STATUS_PAUSED, first.getStatus());
		assertEquals("Paused", ((TextView) row.findViewById(R.id.speed)).getText().toString());
		// The part file keeps the HALF bytes already written.
		assertEquals(Gate.HALF, new File(first.getPath()).length());
		// Pausing First frees the one slot, so Second runs to the end.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return second.getStatus() == DownloadTask.STATUS_FINISHED;
			}
		});

		// A second press resumes First.
		row.findViewById(R.id.btn_continue).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first.getStatus() == DownloadTask.STATUS_FINISHED;
			}
		});
		// The resume asks for the bytes after the part, "bytes=32768-", and Gate answers with the
		// rest.
		assertEquals("bytes=" + Gate.HALF + "-", gate.ranges.get(gate.ranges.size() - 1));
		assertArrayEquals(Gate.DATA, Files.readAllBytes(new File(first.getPath()).toPath()));
		// The folder holds just the two finished files, nothing left from the pause.
		assertEquals(2, new File(StorageUtils.FILE_ROOT).list().length);

		// a new task writes a file that is there from its first byte
		Files.write(new File(second.getPath()).toPath(), new byte[100]);
		// The new task uses Second's URL while Second's file has been cut to 100 zero bytes.
		home.click_download("Again", gate.url("open/Second.mp3"), "", null, null, 2, false);
		final DownloadTask again = (DownloadTask) list.getAdapter().getItem(2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return again.getStatus() == DownloadTask.STATUS_FINISHED;
			}
		});
		// The file equals DATA in full, so the new task wrote from byte 0 and did not carry on
		// after the 100 bytes already there.
		assertArrayEquals(Gate.DATA, Files.readAllBytes(new File(again.getPath()).toPath()));

		// back on the screen, a finished task's row says so
		home.findViewById(R.id.home_categories_btn).performClick();
		idle();
		home.findViewById(R.id.home_downloads_btn).performClick();
		idle();
		row = ((ListView) home.findViewById(R.id.downloads_list)).getChildAt(0);
		assertEquals("Completed", ((TextView) row.findViewById(R.id.speed)).getText().toString());
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.progress_bar)).getProgress());
	}

	/** Cancel stops a task and drops its part; a failed one stops as paused and says so. */
	@Test
	public void cancelDropsThePartAndFailureStops() throws Exception {
		Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
		home.findViewById(R.id.home_downloads_btn).performClick();
		idle();
		// "Gone" stalls at half; "Missing" gets a 404.
		home.click_download("Gone", gate.url("gate/Gone.mp3"), "", null, null, 0, false);
		home.click_download("Missing", gate.url("missing/Missing.mp3"), "", null, null, 1, false);
		ListView list = (ListView) home.findViewById(R.id.downloads_list);
		final DownloadTask gone = (DownloadTask) list.getAdapter().getItem(0);
		final DownloadTask missing = (DownloadTask) list.getAdapter().getItem(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A failed task ends in STATUS_PAUSED, not in a status of its own.
				return gone.getDownloadFinishedSize() == Gate.HALF
						&& missing.getStatus() == DownloadTask.STATUS_PAUSED;
			}
		});
		idle();
		assertEquals("Download Failed", ((TextView) list.getChildAt(1).findViewById(R.id.speed)).getText().toString());

		// Delete cancels the task while its read is still stalled.
		list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		idle();
		// Releasing the latch ends the gated response, and the sleep gives the download thread
		// time to stop before the row is read.
		gate.release.countDown();
		Thread.sleep(200);
		idle();
		assertEquals(DownloadTask.STATUS_CANCELED, gone.getStatus());
		assertEquals("Canceled", ((TextView) list.getChildAt(0).findViewById(R.id.speed)).getText().toString());
		// Cancelling removes the part file.
		assertFalse(new File(gone.getPath()).exists());
	}

	private static int iconOf(ListAdapter adapter, ListView list, String track) {
		// Builds each row fresh and skips rows with no track_name, such as the header.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.track_name);
			if (name != null && track.equals(name.getText().toString()))
				return shadowOf(((ImageView) row.findViewById(R.id.downloaded_ic)).getDrawable()).getCreatedFromResId();
		}
		// fail throws, so the return below is never reached.
		fail("no row " + track);
		return 0;
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, including those that background threads
		// posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls for up to 10000 ms, idling before each check and sleeping 20 ms after a miss.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (done.call())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
	}

	/** A file server on a free port: /gate/ sends half its bytes and waits, /open/ all, /missing/ 404; Range honoured. */
	static class Gate implements HttpHandler {
		/**
		 * 64 KiB, so HALF is 32768 bytes.
		 */
		static final byte[] DATA = new byte[64 * 1024];
		static final int HALF = DATA.length / 2;
		final HttpServer server;
		/**
		 * The one count a gated response waits on before it ends.
		 */
		final CountDownLatch release = new CountDownLatch(1);
		/**
		 * Each request's Range header, null when it had none, in arrival order; synchronized
		 * because handler threads add while the test reads.
		 */
		final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

		static {
			// i * 31 is cut to a byte, so i = 9 gives 279 and then 23; the varying bytes make an
			// offset mistake fail the byte comparisons.
			for (int i = 0; i < DATA.length; i++)
				DATA[i] = (byte) (i * 31);
		}

		Gate() throws IOException {
			// Port 0 lets the system pick a free port; backlog 0 takes the system default.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", this);
			// A cached pool serves other requests while a gated handler blocks its thread.
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}

		String url(String path) {
			// The port is read from the bound address, since it is only known after binding.
			return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
		}

		@Override
		public void handle(HttpExchange ex) throws IOException {
			String path = ex.getRequestURI().getPath(), range = ex.getRequestHeaders().getFirst("Range");
			// Every request is logged, with or without a Range.
			ranges.add(range);
			try {
				if (path.startsWith("/missing")) {
					// A length of -1 sends no body.
					ex.sendResponseHeaders(404, -1);
				} else if (range != null) {
					// Keeps only the digits, so "bytes=32768-" gives 32768.
					int from = Integer.parseInt(range.replaceAll("\\D", ""));
					// For 32768 the header reads "bytes 32768-65535/65536".
					ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (DATA.length - 1) + "/" + DATA.length);
					// The 206 body is the tail from the given offset to the end.
					ex.sendResponseHeaders(206, DATA.length - from);
					ex.getResponseBody().write(DATA, from, DATA.length - from);
				} else {
					boolean gated = path.startsWith("/gate");
					ex.sendResponseHeaders(200, DATA.length);
					// The length sent is the whole file, but a gated path writes only the first
					// half and flushes it, so the client sees 32768 bytes and then nothing until
					// release or the 10 s timeout.
					ex.getResponseBody().write(DATA, 0, gated ? HALF : DATA.length);
					ex.getResponseBody().flush();
					if (gated)
						release.await(10, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
			} finally {
				// Closing ends the exchange on each path; for a gated one this cuts the response
				// short of its announced length.
				ex.close();
			}
		}

		void stop() {
			// The latch goes first so a blocked handler returns; stop(0) then closes at once
			// without waiting for open exchanges.
			release.countDown();
			server.stop(0);
		}
	}
}
