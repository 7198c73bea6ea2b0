/*
 * Keeps a name-keyed map of class loaders over jar files in the app's private libs directory and
 * creates SDK objects from them by reflection. The process-wide instance needs init before
 * anything else, because init sets the context and output directory and clears the map. initCore
 * then registers core.jar under "core", but only if the file exists. The core loader supplies the
 * API singleton, the holder factory and proxy activities, and the "update" loader, which only
 * addLoader can register, supplies the update class. Each lookup returns null instead of throwing
 * when the loader is absent or reflection fails, and several also show a failure toast.
 */
package com.evveza.adsdk.utils;

import android.app.Activity;
import android.content.Context;

import com.evveza.adsdk.ProxyActivity;
import com.evveza.adsdk.SdkInterface;
import com.evveza.adsdk.holder.FactoryInterface;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public class DexLoader {
    /**
     * The first registration for a name wins; later ones are ignored rather than replacing it.
     */
    private HashMap<String, SDKClassLoader> loaderMap = new HashMap<>();

    private static final String FACTORY = "com.evveza.adsdk.core.CoreAdHolderFactory";

    private static final String SDK_UPDATE = "com.c3733.sdk.update.Update";

    private static final String CORE_API = "com.evveza.adsdk.core.CoreApi";

    /**
     * Absolute path of the libs directory. It is used both to locate jars and as the optimized-dex
     * output directory, and it is null until init runs.
     */
    private String dexOutputDir;

    private Context mContext;

    public static final String CLASS_LOADER_CORE = "core";
    public static final String CLASS_LOADER_UPDATE = "update";
    public DexLoader init(Context context) {
        mContext = context;
        // Clearing drops loaders from an earlier init, so a later initCore builds a new loader
        // over the jar now on disk.
        loaderMap.clear();

        dexOutputDir = getLibsDir(context);
        return this;
    }

    public DexLoader initCore() {
        addLoader(CLASS_LOADER_CORE, dexOutputDir + File.separator + "core.jar");
        return this;
    }

    public static String getLibsDir(Context context) {
        return context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public void addLoader(String loaderName, String jarPath) {
        // Returns quietly if the name is taken or the jar is missing, so only getClassLoader shows
        // whether registration happened.
        if (loaderMap.containsKey(loaderName)) return;

        File jarFile = new File(jarPath);
        if (!jarFile.exists()) return;

        // The parent is the app's own loader, so types shared with the jar, such as ProxyActivity
        // and the SDK interfaces, resolve to the host's copies and the casts below succeed.
        SDKClassLoader loader = new SDKClassLoader(jarPath, dexOutputDir,null,mContext.getClassLoader());
        loaderMap.put(loaderName, loader);
    }

    public void addLoader(String loaderName, SDKClassLoader loader) {
        if (loaderMap.containsKey(loaderName)) return;
        loaderMap.put(loaderName, loader);
    }

    private DexLoader() {
    }

    private static DexLoader instance;
    public static DexLoader getInstance() {
        if (instance == null) {
            instance = new DexLoader();
        }
        return instance;
    }

    public void checkSDKUpdate(Context context) {
        try {
            DexClassLoader loader = loaderMap.get(CLASS_LOADER_UPDATE);
            if (loader != null) {
                Class<?> clz = loader.loadClass(SDK_UPDATE);
                Constructor<?> cons = clz.getConstructor(Context.class);
                // The update object's constructor is its only entry point here, and the instance
                // is not kept.
                cons.newInstance(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SdkInterface  loadCoreApi(Context context) {
        try {
            DexClassLoader loader = loaderMap.get(CLASS_LOADER_CORE);
            if (loader != null) {
                Class<?> clz = loader.loadClass(CORE_API);
                // getInstance is looked up as a public no-argument method and invoked with a null
                // receiver, so it must be static.
                Method method = clz.getMethod("getInstance");
                return (SdkInterface) method.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public FactoryInterface loadFactory() {
        try {
            DexClassLoader loader = loaderMap.get(CLASS_LOADER_CORE);
            if (loader != null) {
                Class<FactoryInterface> clz = (Class<FactoryInterface>) loader.loadClass(FACTORY);
                // newInstance needs an accessible no-argument constructor on the factory class;
                // any failure ends in a null return.
                return clz.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ProxyActivity loadProxy(Activity activity, String proxyType) {
        return loadProxy(activity, CLASS_LOADER_CORE, proxyType);
    }

    public ProxyActivity loadProxy(Activity activity, String loaderName, String proxyType) {
        try {
            SDKClassLoader loader = loaderMap.get(loaderName);
            // An unknown loader name returns null with no toast here; AdActivity shows its own
            // toast when it gets null.
            if (loader == null) return null;

            Class<ProxyActivity> clazz = (Class<ProxyActivity>) loader.loadClass(proxyType);
            Constructor<ProxyActivity> constructor = clazz.getConstructor();
            ProxyActivity proxy = constructor.newInstance();
            // init has to come before the proxy is returned, because AdActivity calls onCreate
            // straight afterwards and the proxy's helpers use the activity.
            proxy.init(activity);
            return proxy;

        } catch (Exception e) {
            ToastUtil.showShortToast("动态库加载失败");
            e.printStackTrace();
        }
        return null;
    }

    public Object loadObject(String loaderName, String name) {
        try {
            SDKClassLoader loader = loaderMap.get(loaderName);
            if (loader != null) {
                Class<?> clz = loader.loadClass(name);
                return clz.newInstance();
            }
        } catch (Exception e) {
            ToastUtil.showShortToast("动态库加载失败");
            e.printStackTrace();
        }
        return null;
    }

    public Object loadObject(String loaderName, String name, Class<?>[] paramType, Object[] params) {
        try {
            SDKClassLoader loader = loaderMap.get(loaderName);
            if (loader != null) {
                Class<?> clz = loader.loadClass(name);
                // paramType must match the declared constructor parameter types exactly, for
                // example Context.class rather than an Activity subclass, because getConstructor
                // does not match supertypes.
                Constructor<?> cons = clz.getConstructor(paramType);
                return cons.newInstance(params);
            }
        } catch (Exception e) {
            ToastUtil.showShortToast("动态库加载失败");
            e.printStackTrace();
        }
        return null;
    }

    public Class<?> loadClass(String loaderName, String clzName) {
        try {
            SDKClassLoader loader = loaderMap.get(loaderName);
            if (loader != null) {
                return loader.loadClass(clzName);
            }
        } catch (Exception e) {
            ToastUtil.showShortToast("动态库加载失败");
            e.printStackTrace();
        }
        return null;
    }

    public SDKClassLoader getClassLoader(String loaderName) {
        return loaderMap.get(loaderName);
    }

}
