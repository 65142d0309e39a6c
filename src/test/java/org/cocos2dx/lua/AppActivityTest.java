/*
 * Robolectric tests that launch AppActivity through the manifest's launcher intent and check the
 * expansion-file path and the ad, Lua and push helpers. The helpers are checked through what they
 * log. log() reads a tag such as "Adjust" or "Lua" after idling the main looper, so posted work
 * has run first. A marker file gobb/gobb_ver_<version> in the files folder stands for files
 * unpacked for that version. With marker 1 in place AppActivity stays open; without it the
 * downloader is started and AppActivity finishes.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.expansion.downloader.SampleDownloaderActivity;
import com.game.hytc.tq.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.veltato.fcmpush.MyIDService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	static File file(String path) {
		// Paths are relative to the app's files folder, where the gobb folder lives.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
	}

	/** Starts AppActivity from the manifest's launcher intent. */
	static ActivityController<AppActivity> launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.game.hytc.tq");
		// Also checks that the manifest makes AppActivity the launcher activity.
		assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
		// setup() drives the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(AppActivity.class, intent).setup();
	}

	/** Marks the expansion files of a version as unpacked. */
	static void unpacked(int versionCode) throws Exception {
		file("gobb").mkdirs();
		// Writes the same "goob" content that unpacking is expected to write, as the delivery test
		// checks.
		Files.write(file("gobb/gobb_ver_" + versionCode).toPath(), "goob".getBytes());
	}

	static AppActivity start() throws Exception {
		unpacked(1);
		return launch().get();
	}

	/** What reached Lua, once the GL thread has run. */
	static List<String> lua() {
		return log("Lua");
	}

	static List<String> log(String tag) {
		// Runs the work posted to the main looper before the log entries are read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startSetsTheSdksGoingAndOpensTheDownloader() {
		AppActivity activity = launch().get();
		assertTrue(log("Adjust").get(0).startsWith("start"));
		assertNotNull(FacebookUtil.callbackManager);
		assertEquals(0, GooglePlayUtil.toPay(1, "", "o", "gem", "u"));
		assertEquals("com.android.vending.billing.PURCHASE", nextStarted(activity).getAction());
		assertEquals(SampleDownloaderActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void destroyEndsBilling() throws Exception {
		ActivityController<AppActivity> controller = launch();
		GooglePlayUtil.toPay(1, "", "o", "gem", "u");
		controller.destroy();
		assertFalse(GooglePlayUtil.onActivityResult(10001, Activity.RESULT_OK, null));
	}

	static void deliverExpansionFile() throws Exception {
		// Adds external storage to the shadow environment before asking for the obb folder. The
		// main .obb for version 1 holds two entries, and each entry's content is its own name, so
		// the unpacked files can be checked by reading them back.
		ShadowEnvironment.addExternalDir("sdcard");
		File obb = RuntimeEnvironment.getApplication().getObbDir();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(obb, "main.1.com.game.hytc.tq.obb")))) {
			for (String name : new String[] {"a.lua", "res/b.png"}) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(name.getBytes());
			}
		}
	}

	static String read(String path) throws Exception {
		return Files.readString(file(path).toPath());
	}

	@Test
	public void deliveredExpansionFileIsUnpackedAndTheGameStarted() throws Exception {
		deliverExpansionFile();
		Intent downloader = nextStarted(launch().get());
		SampleDownloaderActivity activity = Robolectric.buildActivity(SampleDownloaderActivity.class, downloader).setup().get();
		assertEquals("a.lua", read("gobb/a.lua"));
		assertEquals("res/b.png", read("gobb/res/b.png"));
		assertEquals("goob", read("gobb/gobb_ver_1"));
		assertEquals(GameActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());

		AppActivity again = launch().get();
		assertNull(nextStarted(again));
		assertFalse(again.isFinishing());
	}

	@Test
	public void markerOfAnotherVersionWipesTheFolder() throws Exception {
		unpacked(0);
		AppActivity activity = launch().get();
		assertFalse(file("gobb").exists());
		assertEquals(SampleDownloaderActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void missingExpansionFileIsShown() {
		Intent downloader = nextStarted(launch().get());
		SampleDownloaderActivity activity = Robolectric.buildActivity(SampleDownloaderActivity.class, downloader).setup().get();
		TextView text = (TextView) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.expansion_file_missing), text.getText().toString());
		assertFalse(file("gobb/gobb_ver_1").exists());
		assertNull(nextStarted(activity));
	}

	@Test
	public void eventReachesAdjust() throws Exception {
		start();
		AdjustUtil.luaCallAdjustEventTracking("ev1");
		// Fields that were not set are logged as null.
		assertTrue(log("Adjust").contains("event ev1 revenue null null order null"));
	}

	@Test
	public void revenueReachesAdjust() throws Exception {
		start();
		AdjustUtil.luaCallAdjustRevenueTracking("ev2", "USD", 6, "order-9");
		// Revenue is stored as a Double, so 6 is logged as 6.0.
		assertTrue(log("Adjust").contains("event ev2 revenue 6.0 USD order order-9"));
	}

	@Test
	public void deviceIdentifierIsKept() throws Exception {
		start();
		String id = AdjustUtil.getAdjustDeviceIdentifier();
		assertNotNull(id);
		// The Adjust stub keeps the id in shared preferences, so a second call gives the same id.
		assertEquals(id, AdjustUtil.getAdjustDeviceIdentifier());
	}

	@Test
	public void googleAdIdReachesTheLuaHandleOnce() throws Exception {
		start();
		AdjustUtil.getGoogleAdIdentifier(5);
		List<String> calls = lua();
		assertEquals(2, calls.size());
		assertTrue(calls.get(0).matches("function 5\\(.+\\)"));
		assertEquals("release 5", calls.get(1));
	}

	@Test
	public void deepLinkAndSessionReachAdjust() throws Exception {
		unpacked(1);
		// Launch, then a VIEW intent through onNewIntent, then pause. The pause entry must come
		// after both the deep link and the resume.
		launch().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tq://open?id=7"))).pause();
		List<String> adjust = log("Adjust");
		assertTrue(adjust.contains("open tq://open?id=7"));
		assertTrue(adjust.contains("resume"));
		assertEquals("pause", adjust.get(adjust.size() - 1));
	}

	@Test
	public void pushTokenReachesLua() throws Exception {
		AppActivity activity = start();
		Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(activity.getPackageName());
		// Checks that the manifest routes INSTANCE_ID_EVENT to MyIDService, then runs the service
		// once. The token must reach Lua as a single saveFCMToken call.
		String service = activity.getPackageManager().resolveService(event, 0).serviceInfo.name;
		assertEquals(MyIDService.class.getName(), service);
		Robolectric.buildService(MyIDService.class, event).create().startCommand(0, 1);
		assertEquals(List.of("saveFCMToken(" + FirebaseInstanceId.getInstance().getToken() + ")"), lua());
	}
}
