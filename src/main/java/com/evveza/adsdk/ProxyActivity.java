/*
 * Base class for activity logic that is loaded from a dex jar and hosted by AdActivity, which owns
 * the real window and lifecycle. DexLoader.loadProxy builds a subclass through its public
 * no-argument constructor and calls init with the host activity before AdActivity forwards
 * onCreate and the later callbacks. Every helper that touches mActivity therefore needs init to
 * have run first. The empty hooks and the event methods that return false leave default behaviour
 * to the host. startActiity opens another proxy by sending its class name and loader name to a new
 * AdActivity.
 */
package com.evveza.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evveza.adsdk.utils.DexLoader;

public abstract class ProxyActivity {

    /**
     * 当前 apk 的 ClassLoader
     */
    public ClassLoader loader;
    /**
     * When set, AdActivity returns these and loader from getAssets, getResources and
     * getClassLoader; when they are left null, the host's own objects are used. Nothing in this
     * class assigns them.
     */
    public AssetManager mAssetManager;//资源管理器
    public Resources mResources;//资源管理器
    /**
     * 上下文环境
     */
    private Activity mActivity;

    /**
     * 初始化上下文环境
     */
    public void init(Activity activity) {
        this.mActivity = activity;
    }

    protected abstract void onCreate(Bundle savedInstanceState);

    protected void onResume() {
    }

    protected void onStart() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    public boolean onBackPressed() {
        // Returning false lets the host activity carry out its default back behaviour.
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is routed here; every other key, and the up action
        // of back, returns false so AdActivity passes it to its base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return onBackPressed();
        }
        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    //启动插件中的activity-----核心:宿主通过代理activity间接启动插件中的activity
    public void startActiity(Class<ProxyActivity> proxyClass) {
        // Uses the "core" loader, the same one AdActivity falls back to when no loader name
        // arrives.
        startActiity(DexLoader.CLASS_LOADER_CORE, proxyClass);
    }
    public void startActiity(String loaderName, Class<ProxyActivity> proxyClass) {
        Intent intent = new Intent(mActivity, AdActivity.class);
        intent.putExtra(Constant.Keys.LOADER_NAME, loaderName);
        // The class travels by name because AdActivity resolves it again through the named loader;
        // a null class sends a null name.
        intent.putExtra(Constant.Keys.PROXY_TYPE, proxyClass == null ? null : proxyClass.getName());
        mActivity.startActivity(intent);
    }

    public void finish() {
        mActivity.finish();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setContentView(View view) {
        mActivity.setContentView(view);
    }

    public void setContentView(View view, FrameLayout.LayoutParams params) {
        mActivity.setContentView(view, params);
    }

    public void setContentView(int layoutResID) {
        mActivity.setContentView(layoutResID);
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig){
    }

    /*———————————————————————— 以下方法可供子类调用 start ————————————————————————*/

    public void setPortrait() {
        // These orientation helpers act on the host activity, so they apply to the whole
        // AdActivity window.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setLandscape() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void setAutoRotate() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void setBehind() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
    }
	/*———————————————————————— 结束 ————————————————————————*/
}
