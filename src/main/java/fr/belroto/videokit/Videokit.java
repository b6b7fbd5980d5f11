package fr.belroto.videokit;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

/** Runs the ffmpeg of the JAVE packages. */
public class Videokit {

	private static Videokit instance;

	public static synchronized Videokit getInstance() {
		if (instance == null) {
			instance = new Videokit();
		}
		return instance;
	}

	// Runs ffmpeg with these arguments and returns when it has finished; it never reads standard
	// input and its output is discarded.
	public void process(String[] args) {
		List<String> command = new ArrayList<String>();
		command.add(new DefaultFFMPEGLocator().getExecutablePath());
		// -nostdin keeps ffmpeg from reading the pipe that ProcessBuilder gives it as standard
		// input.
		command.add("-nostdin");
		command.addAll(Arrays.asList(args));
		try {
			// Standard error is merged into standard output and both are discarded. The exit code
			// is only logged, so callers never see a failure.
			int exit = new ProcessBuilder(command).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
			Log.d("Videokit", "ffmpeg exit " + exit);
		} catch (Exception e) {
			Log.e("Videokit", "ffmpeg failed", e);
		}
	}
}
