// Stand-in for Google's APK expansion zip library: it opens the main and patch .obb files that are delivered.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
		List<File> files = new ArrayList<>();
		for (String kind : new String[] {"main", "patch"}) {
			int version = kind.equals("main") ? mainVersion : patchVersion;
			File file = new File(ctx.getObbDir(), kind + "." + version + "." + ctx.getPackageName() + ".obb");
			if (version > 0 && file.isFile()) {
				files.add(file);
			}
		}
		return new ZipResourceFile(files);
	}
}
