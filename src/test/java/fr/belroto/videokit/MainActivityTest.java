/*
 * Checks MainActivity's ffmpeg work under Robolectric on clips made by clip, which feeds ffmpeg a
 * lavfi test-pattern video and sine tone through Videokit.
 */
package fr.belroto.videokit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ws.schild.jave.MultimediaObject;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// Makes a clip of the given seconds from ffmpeg's lavfi sources through Videokit.
	public static String clip(String path, int seconds) {
		Videokit.getInstance().process(new String[] { "-f", "lavfi", "-i",
				"testsrc=size=64x64:duration=" + seconds, "-f", "lavfi", "-i",
				"sine=duration=" + seconds, "-shortest", path });
		return path;
	}

	@Test
	public void launcherConvertsAaMp4() {
		File in = new File("/sdcard/aa.mp4"), out = new File("/sdcard/output5.mp3");
		in.getParentFile().mkdirs();
		try {
			clip(in.getPath(), 1);
			Robolectric.buildActivity(MainActivity.class).setup();
			assertTrue(out.length() > 0);
		} finally {
			in.delete();
			out.delete();
		}
	}

	@Test
	public void concatenateJoinsTwoClips() throws Exception {
		File dir = File.createTempFile("concat", "");
		dir.delete();
		dir.mkdir();
		File out = new File(dir, "out.mp4");
		MainActivity.concatenate(clip(dir + "/a.mp4", 1), clip(dir + "/b.mp4", 2), out.getPath());
		// Durations are in ms: 1000 + 2000 = 3000, accepted within 300 either way.
		assertEquals(3000, new MultimediaObject(out).getInfo().getDuration(), 300);
	}
}
