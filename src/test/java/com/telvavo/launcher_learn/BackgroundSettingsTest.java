/*
 * Drives the background picker, the camera settings dialog, DBHelper's insert rules and
 * DragViewNew's centring through a running launcher, reusing LauncherTest's start, tap, dialog and
 * await helpers. Pictures are copied into the external-storage folder the picker lists, and each
 * new start() shows whether a choice was kept.
 */
package com.telvavo.launcher_learn;

import static com.telvavo.launcher_learn.LauncherTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.telvavo.bgset.BgInfo;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BackgroundSettingsTest {
	/**
	 * ISO-8859-1 maps every byte to one char and back, so config lines are read and rewritten byte
	 * for byte whatever their encoding.
	 */
	static final Charset BYTES = StandardCharsets.ISO_8859_1;

	static File picture(String name) throws Exception {
		File file = storage("教学软件/BgPic/" + name);
		file.getParentFile().mkdirs();
		// Files.copy refuses an existing target, so each name can be used once per test.
		Files.copy(Paths.get("src/main/res/drawable-nodpi/base.png"), file.toPath());
		return file;
	}

	/** The background that the start restores, once it is shown. */
	static Bitmap background(Launcher launcher) throws Exception {
		ImageView image = (ImageView) launcher.findViewById(R.id.BgSnapImage);
		// Identity, not equality, is compared, so the shown drawable must wrap the very bitmap
		// mBgSet holds.
		await(() -> launcher.mBgSet.getBgBitmap() != null
				&& ((BitmapDrawable) image.getDrawable()).getBitmap() == launcher.mBgSet.getBgBitmap());
		return launcher.mBgSet.getBgBitmap();
	}

	static GridView openPicker(Launcher launcher) throws Exception {
		tap(launcher, "背景");
		// The progress dialog is checked right after the tap; the picker dialog only becomes the
		// latest once its list is built, hence the wait on its title.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
		await(() -> "设置背景".equals(String.valueOf(shadowOf(dialog()).getTitle())));
		return all(dialog().getWindow().getDecorView(), GridView.class).get(0);
	}

	@Test
	public void backgroundPicker() throws Exception {
		File picture = picture("a.png");
		Launcher launcher = start();
		GridView grid = openPicker(launcher);
		// One copied picture plus the Default entry at position 0.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Default", ((BgInfo) grid.getAdapter().getItem(0)).getFileName());
		BgInfo chosen = (BgInfo) grid.getAdapter().getItem(1);
		grid.performItemClick(null, 1, 1);
		assertSame(chosen.getBitmap(), ((BitmapDrawable) ((ImageView) launcher.findViewById(R.id.BgSnapImage))
				.getDrawable()).getBitmap());

		// Fresh starts show whether the choice was kept: the 1000-wide picture while its file
		// exists, a 1280-wide background once it is deleted.
		assertEquals(1000, background(start()).getWidth());
		picture.delete();
		assertEquals(1280, background(start()).getWidth());
	}

	@Test
	public void unlistableFolderStillOpensTheGrid() throws Exception {
		Launcher launcher = start();
		background(launcher);
		File folder = storage("教学软件/BgPic");
		for (File file : folder.listFiles()) {
			file.delete();
		}
		// Replacing the folder with a plain file leaves nothing to list; the grid still opens,
		// holding only Default.
		folder.delete();
		folder.createNewFile();
		assertEquals(1, openPicker(launcher).getAdapter().getCount());
	}

	@Test
	public void pictureCapAndCaseBlindFilters() throws Exception {
		for (int i = 0; i < 12; i++) {
			picture(i + (i % 2 == 0 ? ".png" : ".PNG"));
		}
		for (int i = 0; i < 5; i++) {
			picture(i + (i % 2 == 0 ? ".jpg" : ".JpG"));
		}
		picture("skip.gif");
		// 16 entries is more than the nine lower-case png and jpg files plus Default could give,
		// so case does not matter, yet fewer than all 17 plus Default, so the list is capped.
		assertEquals(16, openPicker(start()).getAdapter().getCount());
	}

	@Test
	public void cameraSettings() throws Exception {
		Launcher launcher = start();
		File config = storage("system/etc/config.txt");
		List<String> lines = Files.readAllLines(config.toPath(), BYTES);
		assertEquals(4, lines.size());
		assertTrue(lines.get(1).endsWith("=0") && lines.get(2).endsWith("=0") && lines.get(3).endsWith("=0"));

		// Index 2 drives the check box and index 3 the radio pair: 1 checks the box and 2 selects
		// radio22, as the asserts below show.
		lines.set(2, lines.get(2).replace("]=0", "]=1"));
		lines.set(3, lines.get(3).replace("]=0", "]=2"));
		Files.write(config.toPath(), lines, BYTES);
		tap(launcher, "摄像头");
		assertTrue(all(dialog().getWindow().getDecorView(), CheckBox.class).get(0).isChecked());
		assertTrue(((RadioButton) dialog().findViewById(R.id.radio22)).isChecked());

		((RadioButton) dialog().findViewById(R.id.radio21)).performClick();
		all(dialog().getWindow().getDecorView(), CheckBox.class).get(0).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		lines = Files.readAllLines(config.toPath(), BYTES);
		// Unchecking the box and choosing radio21 writes 0 to index 2 and 1 to index 3, which
		// GetCameraAt reads back as camera_data 0 and camera_resolution 1.
		assertTrue(lines.get(2).endsWith("=0"));
		assertTrue(lines.get(3).endsWith("=1"));
		launcher.mSetting.GetCameraAt();
		assertEquals(1, launcher.mSetting.camera_resolution);
		assertEquals(0, launcher.mSetting.camera_data);

		// Lines with other keys and non-numeric values make the dialog give way to an error toast.
		Files.write(config.toPath(), Arrays.asList("m=", "a=x", "b=y", "c=z"), BYTES);
		tap(launcher, "摄像头");
		assertEquals(" 摄像头初始设置异常  ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dbHelperInsertRules() {
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		assertFalse(db.tabIsExist(DBHelper.SUBOR_CAMERA_GAMES));
		assertFalse(db.tabIsExist("no_such_table"));
		ContentValues row = new ContentValues();
		row.put(DBHelper.TABLE_NAME, "game");
		row.put(DBHelper.TABLE_PACKAGE, "p1");
		// insertNotUpdate returns 0 when it adds a row, creating the table on first use, and -2
		// when a row matches on the key columns, leaving that row untouched.
		assertEquals(0, db.insertNotUpdate(DBHelper.SUBOR_CAMERA_GAMES, row, DBHelper.TABLE_NAME));
		assertTrue(db.tabIsExist(DBHelper.SUBOR_CAMERA_GAMES));
		row.put(DBHelper.TABLE_PACKAGE, "p2");
		assertEquals(-2, db.insertNotUpdate(DBHelper.SUBOR_CAMERA_GAMES, row, DBHelper.TABLE_NAME));
		assertFalse(db.existInDB(DBHelper.SUBOR_CAMERA_GAMES, DBHelper.TABLE_PACKAGE, "p2"));
		// With name and package both as keys, p2 no longer matches the p1 row, so it is added once
		// and refused the second time.
		assertEquals(0, db.insertNotUpdate(DBHelper.SUBOR_CAMERA_GAMES, row, DBHelper.TABLE_NAME, DBHelper.TABLE_PACKAGE));
		assertEquals(-2, db.insertNotUpdate(DBHelper.SUBOR_CAMERA_GAMES, row, DBHelper.TABLE_NAME, DBHelper.TABLE_PACKAGE));
		row.put(DBHelper.TABLE_PACKAGE, "p3");
		// insertOrUpdate also returns -2 on a match but writes the new values: rows matching on
		// name get p3, so p1 is gone.
		assertEquals(-2, db.insertOrUpdate(DBHelper.SUBOR_CAMERA_GAMES, row, DBHelper.TABLE_NAME));
		assertTrue(db.existInDB(DBHelper.SUBOR_CAMERA_GAMES, DBHelper.TABLE_PACKAGE, "p3"));
		assertFalse(db.existInDB(DBHelper.SUBOR_CAMERA_GAMES, DBHelper.TABLE_PACKAGE, "p1"));
	}

	@Test
	public void dragViewCentresItsBitmap() {
		DragViewNew view = new DragViewNew(start(), R.drawable.base);
		view.init(300, 200);
		// Half the bitmap size is taken off the touch point so the bitmap is drawn centred on it;
		// the delta of 1 allows for halving odd sizes.
		assertEquals(300 - view.mBitmap.getWidth() / 2, view.X_r, 1);
		assertEquals(200 - view.mBitmap.getHeight() / 2, view.Y_r, 1);
	}
}
