/*
 * Gatekeeper for missing expansion files: if every expected .obb file is in the app's obb folder,
 * it hands them to GooglePlayUtil.validateXAPKZipFiles, and if the activity is still not finishing
 * after that, it shows a missing-file message.
 */
package com.example.expansion.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.game.hytc.tq.R;

import org.cocos2dx.lua.GooglePlayUtil;
import org.cocos2dx.lua.XAPKFile;

import java.io.File;

public class SampleDownloaderActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (expansionFilesDelivered()) {
			GooglePlayUtil.validateXAPKZipFiles(this);
		}
		if (!isFinishing()) {
			// Downloading a missing file needs Google Play's servers; a file that fails to unpack is shown the same way.
			TextView text = new TextView(this);
			text.setText(R.string.expansion_file_missing);
			setContentView(text);
		}
	}

	boolean expansionFilesDelivered() {
		for (XAPKFile xf : GooglePlayUtil.xAPKS) {
			// Builds names such as main.1.com.game.hytc.tq.obb from the kind, the version and the
			// package.
			File file = new File(getObbDir(), (xf.isMain ? "main." : "patch.") + xf.fileVersion + "." + getPackageName() + ".obb");
			// A fileSize of zero or less turns off the size check, so only the file's presence
			// counts.
			if (!file.isFile() || (xf.fileSize > 0 && file.length() != xf.fileSize)) {
				return false;
			}
		}
		return true;
	}
}
