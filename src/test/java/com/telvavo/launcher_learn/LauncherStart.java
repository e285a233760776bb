/*
 * Starts the launcher inside Robolectric the way its host would: hostStart mounts external storage
 * and binds the real DownloadFileService, then the activity is set up, each workspace page is
 * visited to print its title and labels, and the window is drawn to a PNG. LauncherTest and
 * UpdateTest reuse hostStart and labels.
 */
package com.telvavo.launcher_learn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvavo.service.DownloadFileService;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Not a test: the start. Runs the launcher in its host, Robolectric, on a 1280x800 screen, prints
 * each page and the hotseat, and saves the drawn screen to target/launcher.png.
 * Run it with: mvn test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

	/** The host's part: storage mounted and the real DownloadFileService bound. */
	static DownloadFileService hostStart() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, DownloadFileService.class);
		DownloadFileService service = Robolectric.buildService(DownloadFileService.class, intent).create().get();
		// Registering the service's binder for its component makes the launcher's bindService
		// reach this same instance, which the tests then drive directly.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadFileService.class),
				service.onBind(intent));
		return service;
	}

	static String labels(ViewGroup cells) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cells.getChildCount(); i++) {
			// Each label is prefixed with a space, so three cells give " A B C"; a child that is
			// not a TextView throws ClassCastException.
			sb.append(' ').append(((TextView) cells.getChildAt(i)).getText());
		}
		return sb.toString();
	}

	@Test
	public void start() throws Exception {
		hostStart();
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		Workspace workspace = (Workspace) launcher.findViewById(R.id.workspace);
		for (int i = 0; i < workspace.getChildCount(); i++) {
			// Snapping first makes mContentText show that page's title before it is printed.
			workspace.snapToScreen(i);
			System.out.println("page " + i + " " + launcher.mContentText.getText() + ":"
					+ labels((ViewGroup) workspace.getChildAt(i)));
		}
		workspace.snapToScreen(0);
		ViewGroup hotseat = (ViewGroup) ((ViewGroup) launcher.findViewById(R.id.hotlayout)).getChildAt(0);
		System.out.println("hotseat:" + labels(hotseat));

		View root = launcher.getWindow().getDecorView();
		// NATIVE graphics mode makes this draw real pixels; the quality 100 is ignored for
		// lossless PNG.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to target/launcher.png");
	}
}
