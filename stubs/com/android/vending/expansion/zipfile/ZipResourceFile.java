// Stand-in for Google's APK expansion zip library: the entries of the expansion files, read with java.util.zip.
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
	private final List<ZipEntryRO> entries = new ArrayList<>();

	public static final class ZipEntryRO {
		public final String mZipFileName;

		ZipEntryRO(String zipFileName) {
			mZipFileName = zipFileName;
		}
	}

	ZipResourceFile(List<File> zipFiles) throws IOException {
		for (File file : zipFiles) {
			try (ZipFile zip = new ZipFile(file)) {
				for (ZipEntry entry : Collections.list(zip.entries())) {
					// Keeps only the .obb path for each entry, while the library's ZipEntryRO also
					// holds the entry's name and offset.
					entries.add(new ZipEntryRO(file.getAbsolutePath()));
				}
			}
		}
	}

	public ZipEntryRO[] getAllEntries() {
		return entries.toArray(new ZipEntryRO[0]);
	}
}
