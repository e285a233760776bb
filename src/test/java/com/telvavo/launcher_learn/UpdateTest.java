/*
 * Runs the launcher's update and download paths end to end: rows in the test database's apk_sdcard
 * table say which packages and data files the server offers, a local HTTPS server serves them, and
 * the real DownloadFileService fetches them once download() hands it the intent the launcher
 * started. Every progress callback from the service is recorded in calls as "file code", and the
 * tests wait on those entries. The slow latch holds some transfers midway so tests can stop or
 * count running downloads.
 */
package com.telvavo.launcher_learn;

import static com.telvavo.launcher_learn.LauncherTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.telvavo.service.DownloadFileService;
import com.telvavo.service.IRemoteService;
import com.telvavo.service.RemoteMessageCallback;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Against MariaDB (database vdata) and a download server on port 443 that the test serves itself,
 * with the build's key for www.download-server.example, which the test JVM trusts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class UpdateTest {
	static final String DB = "jdbc:mysql://db.example:3306/vdata?user=test&password=YOUR_DB_PASSWORD";
	/**
	 * 3000 zero bytes, the body of every ordinary download, sent in two writes of 2000 and 1000.
	 */
	static final byte[] APK = new byte[3000];

	DownloadFileService service;
	Launcher launcher;
	HttpServer server;
	/**
	 * Holds /slow transfers after their first 2000 bytes until counted down, keeping them in
	 * progress; tearDown counts it down so no handler stays blocked.
	 */
	CountDownLatch slow = new CountDownLatch(1);
	/**
	 * Callbacks arrive on the service's threads while the test reads, hence the copy-on-write
	 * list.
	 */
	List<String> calls = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Each test starts from an empty apk_sdcard table.
		sql("delete from apk_sdcard");
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server = https;
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Paths ending in .rar get the test archive, /slow paths 400000 bytes, all others APK;
			// any path containing "missing" gets a 404 with no body.
			byte[] body = path.endsWith(".rar") ? Files.readAllBytes(Paths.get("src/test/resources/literacy.rar"))
					: path.startsWith("/slow") ? new byte[400000] : APK;
			if (path.contains("missing")) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				int first = Math.min(2000, body.length);
				out.write(body, 0, first);
				// Flushing the first part lets the client report progress before a slow transfer
				// blocks.
				out.flush();
				if (path.startsWith("/slow")) {
					try {
						slow.await();
					} catch (InterruptedException e) {
					}
				}
				out.write(body, first, body.length - first);
			}
			exchange.close();
		});
		server.start();
		service = LauncherStart.hostStart();
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// the host records the launcher's bindService as a start as well
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		// Starts with both networks down; tests that need the server call wifi(true).
		wifi(false);
		// Registered through the service's binder, the same one the launcher is bound to, so calls
		// sees every download's progress.
		IRemoteService.Stub.asInterface(service.onBind(null)).registerCallback(new RemoteMessageCallback.Stub() {
			public void updateProcess(String fileName, int seek) {
				calls.add(fileName + " " + seek);
			}
		});
	}

	@After
	public void tearDown() {
		slow.countDown();
		server.stop(0);
	}

	static SSLContext tls() throws Exception {
		// The key store loaded from the trust-store properties, with the same password, supplies
		// the server's key, so clients in this JVM accept its certificate.
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	static void sql(String statement, Object... values) throws Exception {
		// A new connection per statement; values bind to the ? marks in order, from index 1.
		try (Connection conn = DriverManager.getConnection(DB);
				PreparedStatement stmt = conn.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			stmt.execute();
		}
	}

	static void row(String packageName, int versionCode, String src, String sdsrc) throws Exception {
		// Columns in table order: package, version code, apk path, data archive path (null when
		// none), and a fixed fifth value.
		sql("insert into apk_sdcard values (?, ?, ?, ?, ?)", packageName, versionCode, src, sdsrc, "学习");
	}

	static void wifi(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			// Only Wi-Fi can be up; mobile is always reported disconnected, so wifi(true) means
			// connected over Wi-Fi alone.
			boolean up = connected && type == ConnectivityManager.TYPE_WIFI;
			NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up);
			ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(cm).setNetworkInfo(type, info);
		}
	}

	ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	static Intent peekService() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
	}

	/** Hands the intent that startService recorded to the service, as the host would. */
	String download() {
		// Removes the recorded start, so peekService() then sees the next one; startId 1 is passed
		// on every call.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		service.onStartCommand(intent, 0, 1);
		return intent.getStringExtra("urlFile");
	}

	void download(String src) {
		launcher.startService(new Intent(launcher, DownloadFileService.class)
				.putExtra("urlFile", "https://www.download-server.example" + src));
		download();
	}

	static void awaitToast(String toast, Runnable action) throws Exception {
		int shown = ShadowToast.shownToastCount();
		action.run();
		// Counting toasts first makes the wait end on a new toast even when the same text was
		// already the latest.
		await(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateMenu() throws Exception {
		tap(launcher, "软件更新");
		// Without a connection the menu shows the network state dialog instead of querying.
		assertEquals("网络状态", shadowOf(dialog()).getTitle().toString());

		wifi(true);
		install("com.telvavo.arithmetic");
		row("com.telvavo.arithmetic", 1, "/apk/arithmetic.apk", null);
		// Installed version 1 against a server row of version 1 counts as up to date.
		awaitToast(" 所有应用程序为最新版 ，无最新程序。  ", () -> tap(launcher, "软件更新"));
		// Renaming the table makes the server query fail; the finally restores it so later steps
		// and tests find it.
		sql("rename table apk_sdcard to apk_sdcard_down");
		try {
			awaitToast("  服务器出现异常，请稍后再试！  ", () -> tap(launcher, "软件更新"));
		} finally {
			sql("rename table apk_sdcard_down to apk_sdcard");
		}

		// Now one installed app is behind and one is not installed, so the update list holds both.
		sql("update apk_sdcard set versionCode = 2");
		row("com.telvavo.english", 1, "/apk/english.apk", null);
		tap(launcher, "软件更新");
		await(() -> "更新列表".equals(String.valueOf(shadowOf(dialog()).getTitle())));
		assertEquals(2, launcher.mUpdateList.size());
		ListView list = all(dialog().getWindow().getDecorView(), ListView.class).get(0);
		list.performItemClick(null, 0, 0);
		idle();
		// The first click on the row starts no download; only a second click on it does.
		assertNull(peekService());
		list.performItemClick(null, 0, 0);
		assertEquals("https://www.download-server.example/apk/arithmetic.apk", download());
		// the list dialog is modal: the user closes it before the menu can be tapped again
		dialog().dismiss();

		// A newer row for the launcher itself makes the update start its download directly, with a
		// one-entry mUpdateList.
		row(launcher.getPackageName(), 2, "/apk/launcher.apk", null);
		tap(launcher, "软件更新");
		await(() -> peekService() != null);
		assertEquals(1, launcher.mUpdateList.size());
		assertEquals("https://www.download-server.example/apk/launcher.apk", download());
	}

	@Test
	public void missingAppIsDownloadedAndInstalled() throws Exception {
		wifi(true);
		tap(launcher, "算术");
		// With no server row for the app, confirming the download prompt gives a toast.
		awaitToast("  服务器上没有该应用程序的相关信息！  ", () -> press(AlertDialog.BUTTON_POSITIVE));

		row("com.telvavo.arithmetic", 1, "/apk/arithmetic.apk", null);
		tap(launcher, "算术");
		press(AlertDialog.BUTTON_POSITIVE);
		await(() -> peekService() != null);
		assertEquals("https://www.download-server.example/apk/arithmetic.apk", download());
		// 203 marks a finished download, after which the launcher opens the installer on the saved
		// file.
		await(() -> calls.contains("arithmetic.apk 203"));
		Intent install = started();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(storage("LauncherDownload/arithmetic.apk").getPath(), install.getData().getPath());
	}

	@Test
	public void missingDataIsDownloadedAndUnpacked() throws Exception {
		wifi(true);
		install("com.telvavo.literacy");
		row("com.telvavo.literacy", 1, "/apk/literacy.apk", "/data/literacy.rar");
		tap(launcher, "识字");
		press(AlertDialog.BUTTON_POSITIVE);
		await(() -> peekService() != null);
		// For an installed app without data the archive path is fetched, unpacked into TeachData,
		// and the archive deleted.
		assertEquals("https://www.download-server.example/data/literacy.rar", download());
		await(() -> calls.contains("literacy.rar 203"));
		assertTrue(storage("TeachData/literacy/words.txt").exists());
		assertFalse(storage("LauncherDownload/literacy.rar").exists());
	}

	@Test
	public void serviceReportsProgressLimitFailureAndStop() throws Exception {
		download("/apk/a.apk");
		await(() -> calls.contains("a.apk 203"));
		// A complete download reports 201 first and 203 last, with 202 between, and is then
		// dropped from downloadFileMap.
		assertEquals("a.apk 201", calls.get(0));
		assertTrue(calls.contains("a.apk 202"));
		assertEquals("a.apk 203", calls.get(calls.size() - 1));
		assertFalse(launcher.downloadFileMap.containsKey("a.apk"));
		download("/apk/missing.apk");
		// The 404 ends in 204 with the network error toast, and the service becomes ready to stop
		// with nothing running.
		await(() -> calls.contains("missing.apk 204"));
		assertEquals(" 网络阻塞，下载出错，请重新下载。", ShadowToast.getTextOfLatestToast());
		await(() -> service.needStopSelf());

		download("/slow1.apk");
		download("/slow2.apk");
		// Both slow downloads report 0 while blocked, each with an entry in the service's
		// notification list and a posted notification.
		await(() -> calls.contains("slow1.apk 0") || calls.contains("slow2.apk 0"));
		assertEquals(0, launcher.downloadFileMap.get("slow1.apk"));
		assertEquals(0, launcher.downloadFileMap.get("slow2.apk"));
		Field notifications = DownloadFileService.class.getDeclaredField("notifiList");
		notifications.setAccessible(true);
		assertEquals(2, ((List<?>) notifications.get(service)).size());
		assertEquals(2, notifications().getAllNotifications().size());
		download("/c.apk");
		// A third download while two run is refused at once with 205, checked without waiting; its
		// toast appears after the looper runs.
		assertTrue(calls.contains("c.apk 205"));
		idle();
		assertEquals("  下载任务已达到上限，请先完成当前下载任务。  ", ShadowToast.getTextOfLatestToast());

		// Stopping slow1 by name, then releasing the server: slow2 finishes, slow1 never reaches
		// 202 and its partial file is deleted, and all notifications are cleared.
		IRemoteService.Stub.asInterface(service.onBind(null)).stopDownloadFile("slow1.apk");
		slow.countDown();
		await(() -> calls.contains("slow2.apk 203") && service.needStopSelf());
		assertFalse(storage("LauncherDownload/slow1.apk").exists());
		assertFalse(calls.contains("slow1.apk 202"));
		assertFalse(launcher.downloadFileMap.containsKey("slow2.apk"));
		assertEquals(0, notifications().getAllNotifications().size());
	}

	@Test
	public void stopDownloadStopsEveryRunningDownload() throws Exception {
		download("/slow1.apk");
		download("/slow2.apk");
		IRemoteService.Stub.asInterface(service.onBind(null)).stopDownload();
		download("/c.apk");
		// Right after stopDownload the two slow transfers are still blocked in the server, and a
		// third request is still refused with 205.
		assertTrue(calls.contains("c.apk 205"));
		slow.countDown();
		// Once released, both stopped downloads end without leaving files.
		await(() -> service.needStopSelf());
		assertFalse(storage("LauncherDownload/slow1.apk").exists());
		assertFalse(storage("LauncherDownload/slow2.apk").exists());
	}

	@Test
	public void serviceStartedWithoutBindingSavesIntoStorage() throws Exception {
		// A service that no launcher is bound to still downloads, saving under LauncherDownload.
		DownloadFileService started = Robolectric.buildService(DownloadFileService.class).create().get();
		started.onStartCommand(new Intent().putExtra("urlFile", "https://www.download-server.example/apk/b.apk"), 0, 1);
		await(() -> started.needStopSelf());
		assertTrue(storage("LauncherDownload/b.apk").exists());
	}

	@Test
	public void downloadManagerShowsStopsAndCloses() throws Exception {
		download("/slow1.apk");
		await(() -> calls.contains("slow1.apk 0"));
		DownloadManager manager = Robolectric.buildActivity(DownloadManager.class).setup().get();
		// The manager activity lists the running download as one row at 0%.
		await(() -> manager.downloadListView.getChildCount() == 1);
		View row = manager.downloadListView.getChildAt(0);
		assertEquals("slow1.apk", ((TextView) row.findViewById(R.id.fileNameTextView)).getText().toString());
		assertEquals("0%", ((TextView) row.findViewById(R.id.progressTextView)).getText().toString());
		row.findViewById(R.id.stopImageButton).performClick();
		idle();
		// The row's stop button stops the download and removes it from the list.
		assertEquals(0, manager.downloadList.size());
		slow.countDown();
		await(() -> service.needStopSelf());
		assertFalse(storage("LauncherDownload/slow1.apk").exists());

		// A touch at (1200, 64) on imageView1 falls in the close box and finishes the activity.
		manager.findViewById(R.id.imageView1).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1200, 64, 0));
		assertTrue(manager.isFinishing());
	}

	@Test
	public void managerKeepsACompletionQueuedBeforeAnotherFilesProgress() throws Exception {
		DownloadManager manager = Robolectric.buildActivity(DownloadManager.class).setup().get();
		// The manager's own callback, read by reflection, is fed directly, so no service is
		// involved.
		RemoteMessageCallback callback = ReflectionHelpers.getField(manager, "mCallback");
		callback.updateProcess("a.apk", 40);
		idle();
		// a's completion and b's progress are queued before the looper runs; a's row must still
		// show done, and b gets a row of its own.
		callback.updateProcess("a.apk", 203);
		callback.updateProcess("b.apk", 10);
		idle();
		View done = manager.downloadListView.getChildAt(0);
		assertEquals("下载完成", ((TextView) done.findViewById(R.id.downloadToastTextView)).getText().toString());
		assertEquals(2, manager.downloadList.size());
	}

	@Test
	public void managerRowStatesAndCloseBoxMapping() {
		DownloadManager manager = Robolectric.buildActivity(DownloadManager.class).setup().get();
		int[] states = { 203, 202, 204 };
		for (int state : states) {
			// Message what 1 carries the state in arg1 and the file name in obj; rows appear in
			// send order.
			manager.mHandler.sendMessage(manager.mHandler.obtainMessage(1, state, 0, "f" + state));
		}
		idle();
		View done = manager.downloadListView.getChildAt(0);
		assertEquals("下载完成", ((TextView) done.findViewById(R.id.downloadToastTextView)).getText().toString());
		// A done row hides the stop button and the progress bar; 202 shows the unpacking text in
		// place of the toast line, and 204 the failure text.
		assertEquals(View.GONE, done.findViewById(R.id.stopImageButton).getVisibility());
		assertEquals(View.INVISIBLE, done.findViewById(R.id.downloadFileProgressBar).getVisibility());
		View unpacking = manager.downloadListView.getChildAt(1);
		assertEquals("正在解压....", ((TextView) unpacking.findViewById(R.id.progressTextView)).getText().toString());
		assertEquals(View.GONE, unpacking.findViewById(R.id.downloadToastTextView).getVisibility());
		View failed = manager.downloadListView.getChildAt(2);
		assertEquals("下载失败", ((TextView) failed.findViewById(R.id.downloadToastTextView)).getText().toString());

		// For the same box arguments, x 1136 and 1264 with y 15 fall inside, while x 1266, y 14
		// and y 120 fall outside.
		assertTrue(manager.Check_Box(1136, 15, 568, 8, 632, 72));
		assertTrue(manager.Check_Box(1264, 15, 568, 8, 632, 72));
		assertFalse(manager.Check_Box(1266, 15, 568, 8, 632, 72));
		assertFalse(manager.Check_Box(1136, 14, 568, 8, 632, 72));
		assertFalse(manager.Check_Box(1136, 120, 568, 8, 632, 72));
	}
}
