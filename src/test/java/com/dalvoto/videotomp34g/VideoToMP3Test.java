/*
 * Drives the VideoToMP3 activity through its MP3 export under Robolectric. Each test opens it on a
 * fresh 2 s clip made by ffmpeg. It may report the clip as prepared before it taps Export and
 * confirms a name in the dialog, and await then idles the main looper until the activity finishes.
 * The checks cover a finished export that opens the list of MP3s, an export with no prepared
 * video, and a name already taken.
 */
package com.dalvoto.videotomp34g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.VideoView;

import fr.belroto.videokit.MainActivityTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoToMP3Test {

	/**
	 * The same folder that Mp3ExportList lists.
	 */
	final File dir = new File(Environment.getExternalStorageDirectory(), "Video_2_MP3/VideoToMp3");

	// Prepares the player's clip as 2 s long.
	void prepare(VideoToMP3 player) throws Exception {
		// Registers the path with the shadow player as 2000 ms long with no preparation delay, so
		// prepare() below succeeds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.videopath),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(player.videopath);
		mp.prepare();
		VideoView video = player.findViewById(R.id.videoView1);
		// Calls the listener the activity set on its video view, as a real VideoView does once its
		// clip is ready.
		shadowOf(video).getOnPreparedListener().onPrepared(mp);
	}

	// Taps Export, types the name and taps OK; returns the name dialog.
	Dialog export(VideoToMP3 player, String name) {
		player.findViewById(R.id.exportMp3).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.editText1)).setText(name);
		dlg.findViewById(R.id.fileNameBtn).performClick();
		return dlg;
	}

	VideoToMP3 open() throws Exception {
		File clip = File.createTempFile("clip", ".mp4");
		// createTempFile leaves an empty file; deleting it keeps ffmpeg, run without -y, from
		// meeting an existing output.
		clip.delete();
		MainActivityTest.clip(clip.getPath(), 2);
		Intent in = new Intent().putExtra("video_path", clip.getPath());
		return Robolectric.buildActivity(VideoToMP3.class, in).setup().get();
	}

	// Runs the main looper until the conversion has ended.
	void await(VideoToMP3 player) throws Exception {
		// 600 rounds of 100 ms give the conversion about a minute.
		for (int t = 0; t < 600 && !player.isFinishing(); t++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void exportsMp3AndOpensList() throws Exception {
		VideoToMP3 player = open();
		prepare(player);
		export(player, "song");
		await(player);
		int ticks = player.i;
		// The field must not change across this extra 1.5 s of idling.
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertEquals("countdown stopped", ticks, player.i);
		assertTrue(new File(dir, "song.mp3").length() > 0);
		assertEquals("Successfully exported to MP3 : SdCard/Video_2_MP3/VideoToMp3",
				ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(Mp3ExportList.class.getName(), next.getComponent().getClassName());
		ListAdapter list = Robolectric.buildActivity(Mp3ExportList.class, next).setup().get()
				.getListAdapter();
		assertEquals(1, list.getCount());
		assertEquals("song.mp3", list.getItem(0));
	}

	@Test
	public void exportsVideoThatNeverPrepared() throws Exception {
		VideoToMP3 player = open();
		export(player, "raw");
		// Lets a countdown tick come while no duration is known.
		Thread.sleep(1500);
		await(player);
		assertTrue(new File(dir, "raw.mp3").length() > 0);
	}

	@Test
	public void refusesNameInUse() throws Exception {
		// createNewFile needs the folder to exist.
		dir.mkdirs();
		new File(dir, "taken.mp3").createNewFile();
		Dialog dlg = export(open(), "taken");
		assertEquals("File Name already exits..", ShadowToast.getTextOfLatestToast());
		// The dialog must stay open so another name can be typed.
		assertTrue(dlg.isShowing());
	}
}
