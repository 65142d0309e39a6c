package org.cocos2dx.lua;

/** An expansion file that the game expects Google Play to deliver. */
public class XAPKFile {
	public final boolean isMain;
	public final int fileVersion;
	public final long fileSize;

	public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
		this.isMain = isMain;
		this.fileVersion = fileVersion;
		this.fileSize = fileSize;
	}
}
