/*
 * Runs a splash screen that starts the Unity player activity, first copying bundled asset folders
 * under wlb_topath when the app is first launched or its version has changed. The copy targets are
 * the app's OBB, external data, internal data and shared external storage directories. onCreate
 * initialises YYSDK and hands it a SplashRunnable that calls checkGoNext. checkGoNext either
 * starts the copy on a worker thread, through this class's run, or posts the start message at
 * once. The worker and the main-thread handler share isOk and mProgressDialog, and the handler
 * stores the current versionCode only when isOk holds, so a failed copy is repeated on the next
 * launch.
 */
package com.jalmetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evveza.adsdk.YYSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

public class SplashActivity extends Activity implements Runnable
{
    /**
     * Preferences file name and key under which the versionCode of the last successful copy is
     * kept as a string.
     */
    static final String SP = "sp_wlb";
    static final String KEY_VERSION = "VERSION";

    /**
     * Credentials passed to YYSDK.init in onCreate.
     */
    private String appid = "YOUR_APP_ID";
    private String appkey = "YOUR_APP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        RelativeLayout rl = new RelativeLayout(this);
        rl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(rl);

        // Created here so that the non-null check in showProgressDialog passes when message 22
        // arrives.
        mProgressDialog = new ProgressDialog(this);

        YYSDK.getInstance().init(this, appid, appkey);
        // The SplashRunnable given to showSplashAd is the route from onCreate to checkGoNext and
        // the possible asset copy.
        YYSDK.getInstance().showSplashAd(this, new SplashRunnable());
    }

    /**
     * Callback handed to YYSDK that continues to the version check and the copy decision.
     */
    class SplashRunnable implements Runnable
    {
        @Override
        public void run()
        {
            checkGoNext();
        }
    }

    /**
     * Reads a property by reflection on android.os.SystemProperties.get(key, def). The call passes
     * an empty default, so defaultValue is returned only when the reflective lookup itself throws.
     */
    private static String getSystemProperty(String key, String defaultValue)
    {
        String value = defaultValue;
        try
        {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class[]{String.class, String.class});
            Object[] args = new Object[2];
            args[0] = key;
            args[1] = "";
            // The first argument to invoke is ignored because get is static.
            value = (String) method.invoke(clazz, args);
        } catch (Exception e)
        {
        }
        return value;
    }



    ProgressDialog mProgressDialog;
    /**
     * Replaces mProgressDialog with a newly shown dialog, so later dismiss calls act on the
     * visible one.
     */
    public void showProgressDialog()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog = ProgressDialog.show(this, "加载游戏数据", "正在加载中...游戏数据较大,请稍候!");
        }
    }

    public int getDrawableId(String name)
    {
        // Looks up a drawable resource by name in this package; getIdentifier yields 0 when no
        // such resource exists.
        return (getResources().getIdentifier(name, "drawable", getPackageName()));
    }

    /**
     * Bound to the thread that creates the activity, so the activity switch and finish run there
     * even when goNext is called from the copy thread.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Once the activity is finishing, any late message is dropped, so no dialog is shown
            // on a closing screen.
            if (SplashActivity.this.isFinishing())
            {
                return;
            }
            // message 22 shows the loading dialog, any other message starts the game
            if (msg.what == 22)
            {
                showProgressDialog();
                return;
            }
            // Storing the versionCode makes isSameVersion true on the next launch, which skips the
            // copy. When isOk is false nothing is stored, and the copy runs again.
            if (isOk)
            {
                Util.putString(SplashActivity.this, SP, KEY_VERSION, "" + Util.getVersionCode(SplashActivity.this));
            }
            xhd3733Activity.StartAnotherActivity(SplashActivity.this, SplashActivity.this.getPackageName(), "com.unity3d.player.UnityPlayerActivity");
            // message 22 may have shown the dialog after the copy thread dismissed it
            if (mProgressDialog != null)
            {
                mProgressDialog.dismiss();
            }
            finish();
        }
    };
    /**
     * Posts message 0 after time ms; any what other than 22 starts the game in the handler.
     */
    void goNext(long time)
    {
        this.handler.sendEmptyMessageDelayed(0, time);
    }


    boolean isLoad = false;
    public void checkGoNext()
    {
        // Copies only when the wlb_topath asset folder has entries and the stored version differs.
        // For example, stored "5" with versionCode 6 copies, while stored "6" goes straight on.
        if ((hasAssetDir("wlb_topath")) && (!isSameVersion()))
        {
            // Message 22 is timed 3 s from now, so the loading dialog appears only if the copy is
            // still running then. run() waits until roughly 3 s after the copy started before
            // sending message 0.
            handler.sendEmptyMessageAtTime(22, SystemClock.uptimeMillis() + 3000L);
            doCopyTask();
        } else
        {
            goNext(0L);
        }
    }


    /**
     * Set by run() from the copy results and to false on any exception; read by the handler before
     * it stores the version.
     */
    boolean isOk = true;

    /**
     * Compares the stored string with the current versionCode as text. An empty value, which
     * Util.getString returns for a missing key, counts as different.
     */
    boolean isSameVersion()
    {
        int versionCode = Util.getVersionCode(this);
        String v = Util.getString(this, SP, KEY_VERSION);
        if (TextUtils.isEmpty(v))
        {
            return false;
        } else if (v.equals("" + versionCode))
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * True once any version has been stored, that is after the first successful copy;
     * showSaveDialog asks for a save slot only before that.
     */
    boolean hasVersion()
    {
        String v = Util.getString(this, SP, KEY_VERSION);
        if (TextUtils.isEmpty(v))
        {
            return false;
        } else
        {
            return true;
        }
    }

    public void doCopyTask()
    {
        // Runs this activity's run() on a new thread, keeping the file copy off the main thread.
        new Thread(this).start();
    }

    public static boolean copyFilesFromAssets(Context context, String assetsPath, String savePath)
    {
        // Overwriting form of the copy.
        return copyFilesFromAssets(context, assetsPath, savePath, true);
    }

    /**
     * Walks the asset tree. A path whose listing has entries is a folder: its target folder is
     * made and each child is copied recursively, stopping at the first failure. An empty listing
     * is treated as a file and streamed out in 1024-byte chunks. Any exception, such as a missing
     * asset on open, returns false.
     */
    public static boolean copyFilesFromAssets(Context context, String assetsPath, String savePath, boolean isOverride)
    {
        try
        {
            String[] fileNames = context.getAssets().list(assetsPath);
            if (fileNames.length > 0)
            {
                File file = new File(savePath);
                // A failed mkdirs shows up as an exception when a child's output stream is opened,
                // which makes this call return false.
                file.mkdirs();
                for (String fileName : fileNames)
                {
                    if (!copyFilesFromAssets(context, assetsPath + "/" + fileName, savePath + "/" + fileName, isOverride))
                    {
                        return false;
                    }
                }
            } else
            {
                File file = new File(savePath);
                // With isOverride false, an existing target file is kept unchanged and only
                // missing files are written.
                if (!isOverride)
                {
                    if (file.exists())
                    {
                        return true;
                    }
                }
                // try-with-resources closes both streams even when read or write throws.
                try (InputStream is = context.getAssets().open(assetsPath);
                     FileOutputStream fos = new FileOutputStream(file))
                {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1)
                    {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                }
            }
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only for an asset path whose listing has entries; a single file or a missing path lists
     * empty and gives false.
     */
    public boolean hasAssetDir(String assetsPath)
    {
        try
        {
            String[] fileNames = getAssets().list(assetsPath);
            if ((fileNames != null) && (fileNames.length > 0))
            {
                return true;
            }
        } catch (Exception e)
        {
        }
        return false;
    }

    @Override
    public void run()
    {
        // Start of the 3 s minimum splash measured at the end.
        long startTime = System.currentTimeMillis();
        try
        {
            String obbpath = "wlb_topath/obb";
            if (hasAssetDir(obbpath))
            {
                // OBB files go to the app's OBB directory, overwriting existing ones.
                isOk = copyFilesFromAssets(this, obbpath, getObbDir().getPath(), true);
            }

            String datapath = "wlb_topath/data";
            if (hasAssetDir(datapath))
            {
                // The parent of the external cache directory is the app's own external data root,
                // so wlb_topath/data mirrors that layout. A null external cache directory throws
                // here, and the catch sets isOk to false.
                isOk = copyFilesFromAssets(this, datapath, getExternalCacheDir().getParent(), true);
            }

            // mInnerPath may have been changed by the save-slot choice in showSaveDialog.
            String innerpath = mInnerPath;
            if (hasAssetDir(innerpath))
            {
                // The cache directory's parent is the app's private data directory; from API 24,
                // getDataDir returns it directly.
                String topath = getCacheDir().getParent();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    topath = getDataDir().getPath();
                }
                // isOverride is false, so files already in the data directory are left as they
                // are.
                copyFilesFromAssets(this, innerpath, topath, false);
            }

            String sdcardPath = "wlb_topath/sdcard";
            if (hasAssetDir(sdcardPath))
            {
                String topath = Environment.getExternalStorageDirectory().getPath();
                // Copies to the root of shared external storage, overwriting existing files.
                copyFilesFromAssets(this, sdcardPath, topath, true);
            }

        } catch (Exception e)
        {
            isOk = false;
        }
        // The copy is over, so any loading dialog is closed before the start message is scheduled.
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
        }

        // wait for the rest of 3 seconds since the copy started, at least 200 ms
        long splashTime = 3000L;
        // For example, a copy of 1200 ms waits 1800 ms more. One of 2900 ms leaves 100 ms, which
        // is below 200, so 200 ms is used. One of 5000 ms also gets 200 ms.
        long time = System.currentTimeMillis() - startTime;
        if (splashTime - time >= 200)
        {
            time = splashTime - time;
        } else
        {
            time = 200;
        }

        goNext(time);
    }


    /**
     * Asset folder for the internal data copy; showSaveDialog appends the chosen index for any
     * item after the first.
     */
    String mInnerPath = "wlb_topath/inner";

    public void showSaveDialog()
    {
        // Before the first successful copy, a save slot is chosen first; afterwards the flow
        // continues straight to checkGoNext.
        if (!hasVersion())
        {
            final String[] items = new String[]{"初始存档", "存档二"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择存档").setItems(items, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // Index 0 keeps wlb_topath/inner, and index 1 selects wlb_topath/inner1.
                    if (which > 0)
                    {
                        mInnerPath = "wlb_topath/inner" + which;
                    }
                    checkGoNext();
                }
            });
            // Not cancelable, so the flow goes on only after a slot is picked.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();

        } else
        {
            checkGoNext();
        }
    }

}
