/*
 * Checks the launcher's main screen: pages and their titles, the hotseat, grade switching, the
 * password exit, app bubbles, menu entries and the notes that override screen size and storage
 * paths. Its static helpers, shared with the other tests, start the launcher with the host's
 * service bound, run the main looper, find views by type and label, and read the latest dialog,
 * toast and started activity.
 */
package com.telvavo.launcher_learn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LauncherTest {
	Launcher launcher;

	@Before
	public void setUp() {
		launcher = start();
	}

	static Launcher start() {
		LauncherStart.hostStart();
		return Robolectric.buildActivity(Launcher.class).setup().get();
	}

	static void idle() {
		// Runs every main-looper task due within the next second, short delayed posts included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void await(java.util.function.BooleanSupplier done) throws Exception {
		// Up to 200 rounds of one looper second and 50 ms of real sleep, giving background threads
		// about 10 s; the final idle and assert turn a timeout into a failure instead of a hang.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		idle();
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Depth-first in tree order with the root first, so get(0) is the first match in the
	 * hierarchy.
	 */
	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	static void tap(Launcher launcher, String label) {
		// Clicks only the first bubble whose text equals the label exactly, then idles so the
		// click's posted work runs.
		for (BubbleTextView bubble : all(launcher.getWindow().getDecorView(), BubbleTextView.class)) {
			if (bubble.getText().toString().equals(label)) {
				bubble.performClick();
				idle();
				return;
			}
		}
		fail("no bubble " + label);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static Intent started() {
		// Removes and returns the next recorded activity start, so each call sees a new one, and
		// null once none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// A bare installed package at version code 1, which UpdateTest compares with the versions
		// in its server rows.
		info.versionCode = 1;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static void note(String title, String note) {
		ContentValues values = new ContentValues();
		// The keys are NotePad's TITLE and NOTE columns; the next start() or StorageSet reads
		// them.
		values.put("title", title);
		values.put("note", note);
		RuntimeEnvironment.getApplication().getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);
	}

	static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	String labels(int id) {
		ViewGroup cells = (ViewGroup) ((ViewGroup) launcher.findViewById(id)).getChildAt(0);
		return LauncherStart.labels(cells);
	}

	Workspace workspace() {
		return (Workspace) launcher.findViewById(R.id.workspace);
	}

	String pageMarks() {
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < workspace().getChildCount(); i++) {
			// One mark per page, '*' where its selection view is visible, so page 1 shown gives
			// "-*-"; the view ids are PAGE_SEL_ID plus the page index.
			marks.append(launcher.findViewById(Launcher.PAGE_SEL_ID + i).getVisibility() == View.VISIBLE ? '*' : '-');
		}
		return marks.toString();
	}

	@Test
	public void startShowsTheSavedGrade() {
		assertEquals(3, workspace().getChildCount());
		assertEquals("学习园地", launcher.mContentText.getText().toString());
		// Three pages, and the first page's title, labels and mark, show the grade the launcher
		// starts in.
		assertEquals(" 识字 算术 英语 更多工具", LauncherStart.labels((ViewGroup) workspace().getChildAt(0)));
		assertEquals("*--", pageMarks());
		assertEquals(" 中学 退出 背景 摄像头", labels(R.id.hotlayout));
		assertEquals(1, ((ViewGroup) launcher.findViewById(R.id.dock_bar)).getChildCount());
		List<String> menu = new ArrayList<String>();
		for (BubbleTextView button : all(launcher.findViewById(R.id.Menu_Button), BubbleTextView.class)) {
			menu.add(button.getText().toString());
		}
		assertEquals("[软件更新, 正版注册]", menu.toString());
		assertNotNull(((android.widget.ImageView) launcher.findViewById(R.id.BgTitleMenuBg)).getDrawable());
	}

	@Test
	public void pageIndexTapChangesPage() {
		// Page index views have ids PAGE_ID plus the page; tapping one snaps the workspace there.
		launcher.findViewById(Launcher.PAGE_ID + 1).performClick();
		assertEquals(1, workspace().getCurrentScreen());
		assertEquals("趣味乐园", launcher.mContentText.getText().toString());
		assertEquals("-*-", pageMarks());
		// Only icons on the current page stay focusable, since snapToScreen calls
		// setCurPageIconFocus after clearAllIconFocus.
		assertTrue(((ViewGroup) workspace().getChildAt(1)).getChildAt(0).isFocusable());
		assertFalse(((ViewGroup) workspace().getChildAt(0)).getChildAt(0).isFocusable());
	}

	@Test
	public void gradeSwitchIsRemembered() {
		ViewGroup dragLayer = launcher.mDragLayer;
		int children = dragLayer.getChildCount();
		all(launcher.findViewById(R.id.hotlayout), BubbleTextView.class).get(0).performClick();
		// The wait message is added as the new last child of the drag layer on the click and
		// removed once the looper runs.
		TextView overlay = (TextView) dragLayer.getChildAt(children);
		assertEquals("准备进入中学界面,请稍候...", overlay.getText().toString());
		idle();
		assertEquals(children, dragLayer.getChildCount());
		assertEquals("中学课堂", launcher.mContentText.getText().toString());
		assertEquals(" 物理 化学 更多工具", LauncherStart.labels((ViewGroup) workspace().getChildAt(0)));
		assertEquals(" 小学 退出 背景 摄像头", labels(R.id.hotlayout));
		// A new start keeps the switched grade, so the choice is stored and not just held in the
		// activity.
		launcher = start();
		assertEquals("中学课堂", launcher.mContentText.getText().toString());
	}

	@Test
	public void passwordExit() {
		tap(launcher, "退出");
		assertEquals("请输入登陆密码", shadowOf(dialog()).getTitle().toString());
		// With no password set, confirming the empty field is accepted and starts the other
		// launcher's activity.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("com.android.launcher2.Launcher", started().getComponent().getClassName());

		tap(launcher, "退出");
		CheckBox show = all(dialog().getWindow().getDecorView(), CheckBox.class).get(0);
		EditText input = all(dialog().getWindow().getDecorView(), EditText.class).get(0);
		// The check box switches the field between the visible-password and masked text input
		// types.
		show.setChecked(true);
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, input.getInputType());
		show.setChecked(false);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, input.getInputType());

		input.setText("x");
		// The neutral button opens the change step only when the field holds the current password,
		// here the empty one; other text gives a toast.
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("请输入原密码后,在修改密码！", ShadowToast.getTextOfLatestToast());
		input.setText("");
		press(AlertDialog.BUTTON_NEUTRAL);
		// The new dialog's first text field takes the new password 1234, confirmed with the
		// positive button.
		all(dialog().getWindow().getDecorView(), EditText.class).get(0).setText("1234");
		press(AlertDialog.BUTTON_POSITIVE);

		input = all(dialog().getWindow().getDecorView(), EditText.class).get(0);
		input.setText("");
		// After the change the empty password is refused with a toast and no activity starts; 1234
		// lets the exit through.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("你输入的密码有误,请重新输入！", ShadowToast.getTextOfLatestToast());
		assertNull(started());
		input.setText("1234");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("com.android.launcher", started().getComponent().getPackageName());
	}

	@Test
	public void appBubbles() throws Exception {
		// Four states of an app bubble: not installed with no local apk asks to download, a local
		// apk in the download folder opens the installer, installed with its TeachData folder
		// opens the app's dialog, and installed without it asks to download the data.
		tap(launcher, "算术");
		assertEquals("本地存储没有此应用程序，是否到服务器下载安装？", message());

		File apks = storage("教学软件/DownloadFileService");
		apks.mkdirs();
		Files.copy(Paths.get("src/test/resources/literacy.apk"), new File(apks, "literacy.apk").toPath());
		tap(launcher, "识字");
		Intent install = started();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(apks, "literacy.apk").getPath(), install.getData().getPath());

		install("com.telvavo.literacy");
		storage("TeachData/literacy").mkdirs();
		tap(launcher, "识字");
		assertEquals("版权信息", shadowOf(dialog()).getTitle().toString());

		storage("TeachData/literacy").delete();
		tap(launcher, "识字");
		assertEquals("应用程序缺少相应的数据包，是否到服务器下载？", message());
	}

	@Test
	public void snapBubbleGoesToItsScreen() {
		// This bubble moves the workspace to page 2 instead of starting an app.
		tap(launcher, "更多工具");
		assertEquals(2, workspace().getCurrentScreen());
		assertEquals("工具", launcher.mContentText.getText().toString());
	}

	@Test
	public void registerMenuRunsTheRegistrationApp() {
		install("mb.setup");
		tap(launcher, "正版注册");
		// The registration entry starts an intent whose action is the installed package's name.
		assertEquals("mb.setup", started().getAction());
	}

	@Test
	public void notesOverrideScreenSizeAndStoragePaths() throws Exception {
		note("屏幕宽度", "1024");
		note("屏幕高度", "大");
		launcher = start();
		// The width note sets the width ratio, while the non-numeric height note is ignored and
		// the 800-pixel screen height is used.
		assertEquals(1024 / Launcher.WXGA_SCREEN_WIDTH, Utilities.herryWidthRatio, 0.001f);
		assertEquals(800 / Launcher.WXGA_TABLET_HEIGHT, Utilities.herryRatio, 0.001f);

		StorageSet local = new StorageSet(launcher);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(),
				local.sd_path.get(local.sd_path.size() - 1).RelativePath);

		File folder = storage("card");
		folder.mkdirs();
		// Three path notes: an existing folder with "/.", a missing folder, and the same folder
		// without the suffix; only the first is listed, as the size of 1 shows.
		note("路径", folder.getPath() + "/.");
		note("路径", storage("missing").getPath());
		note("路径", folder.getPath());
		StorageSet notes = new StorageSet(launcher);
		assertEquals(1, notes.sd_path.size());
		assertEquals(folder.getPath() + "/.", notes.sd_path.get(0).RelativePath);
	}
}
