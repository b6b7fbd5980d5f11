/*
 * Extracts audio from a fixed file on launch and offers a helper that joins two media files
 * without re-encoding. onCreate passes ffmpeg-style arguments to Videokit. concatenate has
 * generateList write both paths into a temporary list file, hands that list to the concat demuxer
 * with stream copy, then deletes it.
 */
package fr.belroto.videokit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dalvoto.videotomp34g.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class MainActivity extends Activity {

	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		String complexCommand[];
		Videokit vk = Videokit.getInstance();

		// Both input and output are fixed paths under /sdcard.
		complexCommand = new String[] { "-i", "/sdcard/aa.mp4", "-codec:a",
				"libmp3lame", "-qscale:a", "2", "/sdcard/output5.mp3" };

		vk.process(complexCommand);
	}

	public static void concatenate(String inputFile1, String inputFile2,
			String outputFile) {
		String list = generateList(new String[] { inputFile1, inputFile2 });
		Log.d("rtyrt", "Concatenating " + list);
		Videokit vk = Videokit.getInstance();
		// "-safe 0" lets the concat demuxer accept absolute paths from the list, and "-c copy"
		// copies streams unchanged.
		vk.process(new String[] { "-f", "concat", "-safe", "0", "-i", list, "-c", "copy",
				outputFile });
		new File(list).delete();
	}

	private static String generateList(String[] input) {

		File list = null;
		Writer writer = null;
		try {

			// concatenate deletes the temp file once ffmpeg has read it.
			list = File.createTempFile("ffmpeg-list", ".txt");
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(list)));
			// For inputs a.mp4 and it's.mp4, the list holds the lines file 'a.mp4' and file
			// 'it'\''s.mp4'.
			for (String file : input) {
				// Each path is quoted with single quotes; a single quote inside it is written
				// as '\'' to close the quotes, escape it and open them again.
				writer.write("file '" + file.replace("'", "'\\''") + "'\n");
			}

		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure, "/" is returned in place of a list path, and concatenate passes
			// it on as the input.
			return "/";
		} finally {
			// writer is null when creating the temp file or opening its stream failed; otherwise
			// closing here flushes the buffered lines.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list.getAbsolutePath();
	}
}
