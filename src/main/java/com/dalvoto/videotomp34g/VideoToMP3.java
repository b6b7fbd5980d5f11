/*
 * Plays a video whose path arrives as the intent extra "video_path" and converts its audio to an
 * MP3 file on external storage. Tapping the export view shows an interstitial ad if one has
 * loaded; otherwise it opens a dialog asking for a file name. Confirming the name creates the
 * Video_2_MP3/VideoToMp3 folders, rejects a name already used, and starts a background task that
 * passes ffmpeg-style arguments to Videokit. While the task runs, a thread counts down a dialog
 * from the video's duration, which onPrepared stores in the shared formatted field. When the task
 * ends, Mp3ExportList opens and this activity finishes.
 */
package com.dalvoto.videotomp34g;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import fr.belroto.videokit.Videokit;

import java.io.File;

public class VideoToMP3 extends AppCompatActivity {

	VideoView video;
	TextView videoToMp3;
	Videokit vi;
	File cutVideos;
	MediaController media;
	/**
	 * The duration in whole seconds, as text; the countdown parses it on every tick.
	 */
	String formatted;
	/**
	 * i counts countdown ticks and is never reset within the activity.
	 */
	int second = 0, i = 0;
	private InterstitialAd interstitial;
	File exportedVideoFile;
	String videopath;
	int first;
	/**
	 * The countdown dialog from timeDlg; fileNameDlg declares its own local dlg, so the two never
	 * collide.
	 */
	Dialog dlg;
	Thread countdownThread;

	@SuppressLint({ "SdCardPath", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		setContentView(R.layout.video_to_mp3);

		vi = Videokit.getInstance();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing extra yields an empty path, but with no extras at all videopath stays
			// null.
			videopath = bundle.getString("video_path", "");
		}

		video = findViewById(R.id.videoView1);
		videoToMp3 = findViewById(R.id.exportMp3);
		media = new MediaController(this);
		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Square parameters, width by width, e.g. 1080 x 1080 on a 1080-pixel-wide screen.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				width, width);
		media.setLayoutParams(layoutParams);

		media.setVisibility(View.INVISIBLE);
		video.setMediaController(media);
		video.setVideoPath(videopath);
		video.requestFocus();
		video.start();

		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// getDuration is in milliseconds, and integer division truncates, so 125400 ms
				// becomes 125 and formatted becomes "125".
				int duration = mp.getDuration() / 1000;
				int mHours = (duration / (3600));
				int mMinutes = (duration / 60) - (mHours * 60);
				int mSeconds = (duration) - (mHours * 3600) - (mMinutes * 60);
				formatted = duration + "";
				Log.e("duration", "duration :: " + duration);
			}
		});
		videoToMp3.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// When an ad has loaded, this tap only shows the ad; the name dialog opens on a
				// tap with no loaded ad.
				if (interstitial.isLoaded()) {
					interstitial.show();
				} else {
					fileNameDlg();
				}
			}
		});
		// The click listener above reads interstitial, which is safe because clicks arrive only
		// after onCreate has returned.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(
				R.string.inter_ad_unit_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	public void fileNameDlg() {
		final Dialog dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.filename_dialog);
		final EditText fileName = dlg.findViewById(R.id.editText1);
		TextView okBtn = dlg.findViewById(R.id.fileNameBtn);

		okBtn.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The folder sits at the root of external storage; mkdir creates just this one
				// level.
				File fileLoc = new File(Environment.getExternalStorageDirectory(), "/Video_2_MP3");

				if (fileLoc.exists()) {
					Log.e("Merge", "exit############");
				} else {
					Log.e("Merge", "Make############");
					fileLoc.mkdir();
				}
				exportedVideoFile = new File(fileLoc.getAbsolutePath(),
						"VideoToMp3");
				if (!exportedVideoFile.exists()) {
					exportedVideoFile.mkdir();
				}
				// A name such as song gives Video_2_MP3/VideoToMp3/song.mp3.
				cutVideos = new File(exportedVideoFile, "/"
						+ fileName.getText().toString() + ".mp3");

				// On a taken name, the dialog stays open so another name can be typed.
				if (cutVideos.exists()) {
					Toast.makeText(VideoToMP3.this, "File Name already exits..",
							Toast.LENGTH_SHORT).show();
				} else {
					CutVideoAsyncTask cutVideoTask = new CutVideoAsyncTask();
					// The thread pool executor lets this task run alongside other AsyncTasks
					// instead of queueing behind them on the serial default.
					cutVideoTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

					dlg.dismiss();
				}
			}
		});

		dlg.show();
	}

	private class CutVideoAsyncTask extends AsyncTask<Void, Integer, String> {
		String result;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so dlg and countdownThread are set by
			// the time onPostExecute uses them.
			timeDlg();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// The audio is encoded with libmp3lame at variable quality 2 into the file named in
			// the dialog.
			String complexCommand[] = { "-i", videopath, "-codec:a",
					"libmp3lame", "-qscale:a", "2",
					cutVideos.getAbsolutePath() };

			vi.process(complexCommand);
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismisses the countdown dialog stored by timeDlg, not the file name dialog, and
			// stops its thread.
			dlg.dismiss();
			countdownThread.interrupt();
			Toast.makeText(
					VideoToMP3.this,
					"Successfully exported to MP3 : SdCard/Video_2_MP3/VideoToMp3",
					Toast.LENGTH_LONG).show();
			// finish removes this screen, so Back from the export list does not return to it.
			Intent in = new Intent(VideoToMP3.this, Mp3ExportList.class);
			startActivity(in);
			finish();
			super.onPostExecute(result);
		}

	}

	// Shows a non-cancelable dialog counting down the remaining seconds while the conversion runs.
	public void timeDlg() {
		// Stored in the field rather than a local so onPostExecute can dismiss it.
		dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.progress_dlg);
		dlg.setCancelable(false);
		final TextView countdownText = dlg.findViewById(R.id.textView1);
		countdownThread = new Thread() {
			@Override
			public void run() {
				try {
					// onPostExecute interrupts this thread when the conversion ends.
					while (!isInterrupted()) {
						// An interrupt during sleep throws InterruptedException and ends the loop;
						// an interrupt between sleeps ends it at the next check.
						Thread.sleep(1000);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// With formatted "125", the third tick shows 122; once i reaches
								// 125, the text stops changing and keeps showing 1.
								i++;
								// formatted holds the duration in whole seconds, set only in
								// onPrepared; until the video has prepared no count is shown.
								if (formatted != null && Integer.parseInt(formatted) - i > 0) {
									countdownText.setText((Integer.parseInt(formatted)
											- i + ""));
								}
							}
						});
					}
				} catch (InterruptedException e) {
				}
			}
		};
		countdownThread.start();
		dlg.show();
	}
}
