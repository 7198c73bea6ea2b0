/*
 * Robolectric tests of how the ad SDK loads its core from a jar at run time. They cover AdActivity
 * hosting a proxy class taken from the core, the holder factory with and without a core, replacing
 * and resetting core.jar, and loading by loader name. Whenever a class cannot be loaded, the toast
 * LOAD_FAILED appears; latestToast reads it from the toast's own TextView.
 */
package com.evveza.adsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.adsdk.holder.AdHolderFactory;
import com.evveza.adsdk.holder.DefualtAdHolder;
import com.evveza.adsdk.holder.IAdHolder;
import com.evveza.adsdk.listener.OnAdListener;
import com.evveza.adsdk.utils.DexLoader;
import com.evveza.adsdk.utils.InitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest
{
	/**
	 * The load-failure text. The tests expect it both as the toast and as the message that a
	 * holder with no core passes to onAdFailed.
	 */
	private static final String LOAD_FAILED = "动态库加载失败";
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void adActivityHostsTheCoreProxyAndFinishesWhenItCannotLoad() {
		// init makes the core loadable, so AdActivity can resolve the proxy class named in the
		// PROXY_TYPE extra.
		YYSDK.getInstance().init(app, "site", "channel");
		// The nested proxy is named by its binary name, with $ before the inner class, because it
		// is loaded by name.
		Intent hosted = new Intent(app, AdActivity.class).putExtra(Constant.Keys.PROXY_TYPE, "com.evveza.adsdk.core.CoreApi$InterstitialProxy");
		ActivityController<AdActivity> hosting = Robolectric.buildActivity(AdActivity.class, hosted).setup();
		Activity ad = hosting.get();
		// A resolved proxy leaves the activity open and shows no toast.
		assertFalse(ad.isFinishing());
		assertNull(latestToast());

		// a rotation, which the manifest lets the activity handle, reaches it and its callbacks in place
		Configuration rotated = new Configuration(ad.getResources().getConfiguration());
		rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
		List<Configuration> seen = new ArrayList<>();
		ad.registerComponentCallbacks(new ComponentCallbacks() {
			public void onConfigurationChanged(Configuration newConfig) {
				seen.add(newConfig);
			}

			public void onLowMemory() {
			}
		});
		// Getting the same instance back shows that the activity was not recreated for the
		// rotation.
		assertSame(ad, hosting.configurationChange(rotated).get());
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, seen.get(0).orientation);

		Intent broken = new Intent(app, AdActivity.class).putExtra(Constant.Keys.PROXY_TYPE, "com.evveza.adsdk.core.NoSuchProxy");
		// create() alone is enough, because the failure shows during creation and finishes the
		// activity at once.
		ad = Robolectric.buildActivity(AdActivity.class, broken).create().get();
		assertEquals(LOAD_FAILED, latestToast());
		assertTrue(ad.isFinishing());
	}

	@Test
	public void holdersComeFromTheCoreFactoryOrFailWithoutCore() {
		List<String> failures = new ArrayList<>();
		// A dynamic proxy records the message of each onAdFailed call and returns null for every
		// listener call.
		OnAdListener listener = (OnAdListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{OnAdListener.class}, (proxy, method, args) -> {
			if (method.getName().equals("onAdFailed")) {
				failures.add((String) args[0]);
			}
			return null;
		});

		// With only DexLoader initialized, the factory falls back to DefualtAdHolder, and its load
		// records LOAD_FAILED first.
		DexLoader.getInstance().init(app);
		IAdHolder holder = AdHolderFactory.getHolder(app, null, listener, AdType.AD_BANNER);
		assertTrue(holder instanceof DefualtAdHolder);
		holder.load("code");

		YYSDK.getInstance().init(app, "site", "channel");
		// After YYSDK.init the holder comes from the core's factory, which fails with "no " +
		// adType + " ad", so AD_BANNER gives "no banner ad".
		AdHolderFactory.getHolder(app, null, listener, AdType.AD_BANNER).load("code");
		assertEquals(List.of(LOAD_FAILED, "no banner ad"), failures);
	}

	@Test
	public void coreUpdateResetAndNamedLoaders() throws Exception {
		YYSDK.getInstance().init(app, "site", "channel");
		File core = new File(DexLoader.getLibsDir(app), "core.jar");
		File update = new File(DexLoader.getLibsDir(app), "core_new.jar");
		// A core_new.jar next to core.jar counts as an update: the next InitUtil.init moves its
		// content into core.jar and removes the file.
		Files.writeString(update.toPath(), "updated core");
		InitUtil.init(app);
		assertEquals("updated core", Files.readString(core.toPath()));
		assertFalse(update.exists());

		// reset restores core.jar from the bundled ad_patch.jar asset, byte for byte.
		InitUtil.reset(app);
		try (InputStream bundled = getClass().getResourceAsStream("/assets/ad_patch.jar")) {
			assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(core.toPath()));
		}

		DexLoader loader = DexLoader.getInstance();
		// checkSDKUpdate constructs Update through the loader registered under the update name.
		// Here that Update only logs that no update exists.
		loader.addLoader(DexLoader.CLASS_LOADER_UPDATE, core.getPath());
		loader.checkSDKUpdate(app);
		assertEquals("no SDK update for " + app.getPackageName(), ShadowLog.getLogsForTag("Update").get(0).msg);

		assertNotNull(loader.loadClass(DexLoader.CLASS_LOADER_CORE, "com.evveza.adsdk.core.CoreApi"));
		assertNotNull(loader.loadObject(DexLoader.CLASS_LOADER_CORE, "com.evveza.adsdk.core.CoreAdHolderFactory"));
		assertNull(latestToast());
		// A class missing from the core gives null rather than an exception, and it shows the
		// LOAD_FAILED toast.
		assertNull(loader.loadClass(DexLoader.CLASS_LOADER_CORE, "com.evveza.adsdk.core.Missing"));
		assertEquals(LOAD_FAILED, latestToast());
	}

	/** ToastUtil shows its text in a view of its own. */
	private static String latestToast() {
		// Null when no toast has been shown, so tests can assert that none appeared.
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}
}
