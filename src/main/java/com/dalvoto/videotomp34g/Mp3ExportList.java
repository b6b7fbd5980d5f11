/*
 * Shows the names of the files ending in .mp3 in one folder on external storage as a plain
 * one-line-per-item list, read once when the activity is created.
 */
package com.dalvoto.videotomp34g;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;

import java.io.File;
import java.io.FilenameFilter;

/** Lists the MP3 files exported to Video_2_MP3/VideoToMp3 on external storage. */
public class Mp3ExportList extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] names = new File(Environment.getExternalStorageDirectory(),
				"Video_2_MP3/VideoToMp3").list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// The match is case-sensitive, so a name ending in .MP3 is not listed.
				return name.endsWith(".mp3");
			}
		});
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}
}
