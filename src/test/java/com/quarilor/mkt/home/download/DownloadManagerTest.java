package com.quarilor.mkt.home.download;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quarilor.mkt.AppTestBase;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.db.controller.DownloadEntityController;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.home.download.entities.DownloadEntity;
import com.quarilor.mkt.home.download.entities.DownloadStatus;
import com.quarilor.mkt.utilities.SPUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download engine as the app rows' buttons use it, against the market server's APKs. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends AppTestBase {

	/** Bytes a response may pass through the relay before its gate opens. */
	private static final int HELD_AFTER = 64 * 1024;

	/** "id STATUS" of each change the rows' watchers saw, repeats left out. */
	private final List<String> seen = new ArrayList<String>();

	private DownloadManager m;

	@Before
	public void manager() {
		m = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void downloadPausedPartWayResumesToTheServedFile() throws Exception {
		DownloadEntity e = record(row("pebble"));
		byte[] served = get(e.getUrl());
		int port = new URL(e.getUrl()).getPort();
		CountDownLatch gate = new CountDownLatch(1);
		AtomicInteger held = new AtomicInteger();
		StringBuffer requests = new StringBuffer();
		long saved;
		try (ServerSocket relay = relay(port, gate, held, requests)) {
			// Only the port changes, so the relay forwards the same path to the server.
			e.setUrl(e.getUrl().replace(":" + port + "/", ":" + relay.getLocalPort() + "/"));
			// Progress is posted once the clock is past the manager's 500 ms rate.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			m.add(e);
			// Both ranges have passed bytes and wait at the gate.
			assertTrue(waitUntil(() -> held.get() == 2 && seen.contains(e.getId() + " DOWNLOADING"), 20000));
			m.pause(e);
			saved = e.getCurrentLength();
			assertTrue(saved > 0 && saved < served.length);
			// Cleared right after the pause so the Range headers summed below come from the
			// resumed requests only.
			requests.setLength(0);
			gate.countDown();
			// Paused: the old ranges close their connections with no more bytes counted.
			assertTrue(waitUntil(() -> held.get() == 0 && !m.getDownloadTasks().containsKey(e.getId()), 20000));
			DownloadEntity stored = DownloadEntityController.queryById(e.getId());
			assertEquals("PAUSED " + saved, stored.getStatus() + " " + stored.getCurrentLength());
			// The pause froze the in-memory count at the stored value; late bytes from the old
			// ranges are not added.
			assertEquals(saved, e.getCurrentLength());
			m.resume(e);
			// The range thread sets COMPLETED before it stores the record and reports it.
			assertTrue(waitUntil(() -> !m.getDownloadTasks().containsKey(e.getId())
					&& DownloadEntityController.queryById(e.getId()).getStatus() == DownloadStatus.COMPLETED
					&& seen.get(seen.size() - 1).equals(e.getId() + " COMPLETED"), 30000));
		}
		assertArrayEquals(served, Files.readAllBytes(new File(e.getFileSavePath()).toPath()));
		DownloadEntity stored = DownloadEntityController.queryById(e.getId());
		assertEquals("COMPLETED " + served.length, stored.getStatus() + " " + stored.getCurrentLength());
		// The resumed ranges asked for the unsaved bytes only.
		long asked = 0;
		Matcher range = Pattern.compile("Range: bytes=(\\d+)-(\\d+)").matcher(requests);
		while (range.find()) {
			// Ranges include both ends: "bytes=100-199" asks for 100 bytes.
			asked += Long.parseLong(range.group(2)) - Long.parseLong(range.group(1)) + 1;
		}
		// For example, with 300000 bytes served and 131072 saved, the resumed ranges must together
		// ask for 168928 bytes.
		assertEquals(served.length - saved, asked);
		String id = e.getId() + " ";
		// PREPARE follows PAUSED because a resume goes back through preparation, not straight to
		// DOWNLOADING.
		assertEquals(Arrays.asList(id + "PREPARE", id + "DOWNLOADING", id + "PAUSED", id + "PREPARE"), seen.subList(0, 4));
		assertEquals(id + "COMPLETED", seen.get(seen.size() - 1));
	}

	@Test
	public void failingUrlsEndInFailure() throws Exception {
		// Binding and then closing gives a loopback port with nothing listening, so the connect is
		// refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		// An app whose APK the server lacks (404), and one on a port where nothing listens.
		String base = host().substring(0, host().indexOf("api.php"));
		DownloadEntity missing = record(new JSONObject().put("appId", "9404").put("name", "gone")
				.put("downloadUrl", base + "apk/9404.apk"));
		DownloadEntity refused = record(new JSONObject().put("appId", "9405").put("name", "nowhere")
				.put("downloadUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/apk/9405.apk"));
		m.add(missing);
		m.add(refused);
		for (DownloadEntity e : Arrays.asList(missing, refused)) {
			assertTrue(waitUntil(() -> !m.getDownloadTasks().containsKey(e.getId())
					&& DownloadEntityController.queryById(e.getId()).getStatus() == DownloadStatus.FAILURE
					&& seen.contains(e.getId() + " FAILURE"), 20000));
		}
	}

	@Test
	public void secondDownloadWaitsForTheSetLimit() throws Exception {
		SPUtils.setParam(RuntimeEnvironment.getApplication(), "set_download_num", 1);
		DownloadEntity first = record(row("notes"));
		DownloadEntity second = record(row("courier"));
		m.add(first);
		m.add(second);
		// With a limit of 1, the second add returns at once as WAITING and gets no task.
		assertEquals(DownloadStatus.WAITING, second.getStatus());
		assertFalse(m.getDownloadTasks().containsKey(second.getId()));
		assertTrue(waitUntil(() -> second.getStatus() == DownloadStatus.COMPLETED
				&& m.getDownloadTasks().isEmpty(), 30000));
		assertEquals(DownloadStatus.COMPLETED, first.getStatus());
		// The waiting one started only when the first one's slot was freed.
		assertTrue(seen.indexOf(first.getId() + " COMPLETED") < seen.indexOf(second.getId() + " PREPARE"));
	}

	@Test
	public void startedDownloadReportsToTheCallersCallback() throws Exception {
		DownloadEntity e = record(row("notes"));
		List<String> heard = new CopyOnWriteArrayList<String>();
		m.startDownload(e, new DownloadRequestCallBack() {
			@Override
			public void onSuccess(DownloadEntity done) {
				heard.add(done.getId() + " " + done.getStatus());
			}
		});
		assertTrue(waitUntil(() -> !heard.isEmpty(), 20000));
		assertEquals(Arrays.asList(e.getId() + " COMPLETED"), heard);
	}

	/** The first app the server finds for the search key, as its lists give it. */
	private static JSONObject row(String key) throws Exception {
		byte[] body = get(host() + "s=Down/getSearchKeyContentList&page=1&pageSize=10&searchKey=" + key);
		// Throws when the search finds no app, since the array is then empty.
		return new JSONObject(new String(body, UTF_8)).getJSONArray("apps").getJSONObject(0);
	}

	/** The download record that the app row's button makes, with the row's watcher noting changes. */
	private DownloadEntity record(JSONObject row) throws Exception {
		AppEntity app = DDZSCommon.getJsonAppEntity(row);
		BaseDHolder holder = new BaseDHolder(app, RuntimeEnvironment.getApplication(), null) {
			@Override
			public void refresh() {
				String change = downloadEntity.getId() + " " + downloadEntity.getStatus();
				// Watchers refresh on every progress post; keeping only changes leaves one entry
				// per run of a status.
				if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(change)) {
					seen.add(change);
				}
			}
		};
		holder.addWatcher();
		return holder.downloadEntity;
	}

	private static byte[] get(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * A loopback relay to the server's port. The server sends at once, so each response waits
	 * here after HELD_AFTER bytes until the gate opens, which lets a pause land part way. held
	 * counts the responses held and still open; requests gets what the client sent.
	 */
	private static ServerSocket relay(int port, CountDownLatch gate, AtomicInteger held,
			StringBuffer requests) throws IOException {
		ServerSocket relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			try {
				while (true) {
					// accept throws once the test's try-with-resources closes the relay, which
					// ends this loop.
					Socket client = relay.accept();
					// One server connection per accepted client, so each range request gets its
					// own response to hold.
					Socket server = new Socket(InetAddress.getLoopbackAddress(), port);
					pipe(client, server, null, null, requests);
					pipe(server, client, gate, held, null);
				}
			} catch (IOException closed) {
				// the test is over
			}
		});
		return relay;
	}

	private static void pipe(Socket from, Socket to, CountDownLatch gate, AtomicInteger held,
			StringBuffer log) {
		daemon(() -> {
			byte[] b = new byte[8192];
			boolean waited = false;
			// Both sockets close when this direction ends, which also ends the read in the
			// opposite pipe.
			try (Socket in = from; Socket out = to) {
				// n counts the bytes forwarded before this read, so a response is held once at
				// least HELD_AFTER (65536) bytes have passed, and at most 65536 + 8191 before the
				// read that trips the gate.
				for (int r, n = 0; (r = in.getInputStream().read(b)) != -1; n += r) {
					// waited limits each response to one hold; after the gate opens the rest
					// streams straight through. Request pipes pass a null gate and never hold.
					if (gate != null && n >= HELD_AFTER && !waited) {
						waited = true;
						held.incrementAndGet();
						gate.await();
					}
					if (log != null) {
						log.append(new String(b, 0, r, ISO_8859_1));
					}
					out.getOutputStream().write(b, 0, r);
				}
			} catch (IOException | InterruptedException closed) {
				// either side closed
			}
			// Only a held response counts down, so held returns to 0 only once every held response
			// has had a side close.
			if (waited) {
				held.decrementAndGet();
			}
		});
	}

	private static void daemon(Runnable run) {
		Thread t = new Thread(run);
		// Daemon threads, so pipes still blocked on a read or on the gate don't keep the JVM
		// alive.
		t.setDaemon(true);
		t.start();
	}
}
