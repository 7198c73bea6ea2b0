/*
 * Hosts a proxy object loaded from a dex jar inside a real Android activity. onCreate reads the
 * loader name and proxy class name from the launching intent and asks DexLoader for an instance;
 * if none comes back, it shows a toast and finishes. Once the proxy is loaded, the activity
 * returns the proxy's class loader, assets and resources in place of its own whenever the proxy
 * has set them. Lifecycle, key, touch, window and configuration callbacks go to the proxy first,
 * and for the boolean events a true answer from the proxy consumes the event and skips the
 * platform handling.
 */
package com.evveza.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.evveza.adsdk.utils.DexLoader;
import com.evveza.adsdk.utils.ToastUtil;

public class AdActivity extends Activity {
	/**
	 * Null until onCreate loads it, and it stays null if loading fails, which is why every
	 * override checks it before forwarding.
	 */
	private ProxyActivity proxy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String loaderName = getIntent().getStringExtra(Constant.Keys.LOADER_NAME);
		String type = getIntent().getStringExtra(Constant.Keys.PROXY_TYPE);
		// An absent or empty loader name falls back to the "core" loader, matching the default
		// that ProxyActivity.startActiity sends.
		proxy = DexLoader.getInstance().loadProxy(this, TextUtils.isEmpty(loaderName) ? DexLoader.CLASS_LOADER_CORE : loaderName, type);
		if (proxy == null) {
			ToastUtil.showShortToast("动态库加载失败");
			finish();
		} else {
			// The proxy's onCreate runs after super.onCreate, so the window already exists when
			// the proxy calls setContentView through its host.
			proxy.onCreate(savedInstanceState);
		}
	}
	
	@Override
	public AssetManager getAssets() {
		if (proxy == null) {
			return super.getAssets();
		} else {
			// Until proxy is set, and whenever the proxy leaves these fields null, the host's own
			// objects are returned.
			return (proxy.mAssetManager == null) ? super.getAssets() : proxy.mAssetManager;
		}
	}
	
	@Override
	public Resources getResources() {
		if (proxy == null) {
			return super.getResources();
		} else {
			return (proxy.mResources == null) ? super.getResources() : proxy.mResources;
		}
	}
	
	@Override
	public ClassLoader getClassLoader() {
		if (proxy != null) {
			return (proxy.loader == null) ? super.getClassLoader() : proxy.loader;
		} else {
			return super.getClassLoader();
		}
	}

	@Override
	protected void onResume() {
		if (proxy != null) {
			// In each of these callbacks the proxy is told before the base class runs.
			proxy.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		if (proxy != null) {
			proxy.onStart();
		}
		super.onStart();
	}

	@Override
	protected void onPause() {
		if (proxy != null) {
			proxy.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (proxy != null) {
			proxy.onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (proxy != null) {
			proxy.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ProxyActivity.onKeyDown turns a back press into onBackPressed, so a true answer there
		// stops the activity's own back handling.
		if (proxy != null && proxy.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		if (proxy != null) {
			proxy.onWindowAttributesChanged(params);
		}
		super.onWindowAttributesChanged(params);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (proxy != null) {
			proxy.onWindowFocusChanged(hasFocus);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (proxy != null && proxy.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (proxy != null && proxy.dispatchTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (proxy != null) {
			proxy.onConfigurationChanged(newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (proxy != null) {
			// Results go to the proxy alone, and the base implementation is not called here.
			proxy.onActivityResult(requestCode, resultCode, data);
		}
	}
}
