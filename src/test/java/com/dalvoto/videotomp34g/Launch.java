/*
 * Starts one app activity inside Robolectric as a launcher would, lets its queued main-thread work
 * run, then draws its whole window into a bitmap and saves it as target/screen.png.
 */
package com.dalvoto.videotomp34g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, with Robolectric as the host: does what Android's launcher or "am start" does.
 * mvn -q test -Dtest=Launch [-Dactivity=class] [-Dvideo_path=file]; saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent in = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without -Dactivity the launcher activity from the manifest is used; the intent is then
		// pointed at whichever class was chosen.
		String name = System.getProperty("activity", in.getComponent().getClassName());
		in.setClassName(context, name);
		if (System.getProperty("video_path") != null) {
			in.putExtra("video_path", System.getProperty("video_path"));
		}
		Activity activity = Robolectric.buildActivity(
				Class.forName(name).asSubclass(Activity.class), in).setup().get();
		// Runs the main-looper tasks posted during setup so their effect shows in the drawing.
		ShadowLooper.idleMainLooper();
		View view = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size, at four bytes per pixel.
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
	}
}
