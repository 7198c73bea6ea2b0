package com.jalmetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.evveza.adsdk.utils.DexLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

/**
 * Starts the app under Robolectric as a phone would (no test: run it with
 * mvn process-test-classes exec:exec@start). Prints each activity that the app starts and the
 * files that its first-run copy wrote, with the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is mounted before launch, since the first-run copy writes to external folders.
        Phone.mountExternalStorage();
        Activity splash = Phone.launch();
        System.out.println("started " + splash.getClass().getName());
        File core = new File(DexLoader.getLibsDir(app), "core.jar");
        System.out.println("ad core released from /assets/ad_patch.jar to " + core + ": " + core.length() + " bytes");
        // The copy works on its own thread, so the looper has to be driven until the splash
        // finishes.
        Phone.runUntilFinished(splash);
        Intent started;
        // Drains every started activity, not just the first.
        while ((started = shadowOf(app).getNextStartedActivity()) != null)
        {
            System.out.println(splash.getClass().getSimpleName() + " started " + started.getComponent().getClassName());
        }
        System.out.println(splash.getClass().getSimpleName() + (splash.isFinishing() ? " finished" : " still running"));
        Set<File> copied = new TreeSet<>();
        // The four places the first-run copy writes to: the obb folder, the app's external folder,
        // the data folder and the external storage root.
        for (File root : new File[]{app.getObbDir(), app.getExternalCacheDir().getParentFile(), app.getDataDir(), Environment.getExternalStorageDirectory()})
        {
            collect(root, copied);
        }
        for (File file : copied)
        {
            System.out.println("copied " + file);
        }
    }

    /** The files of the stand-in data (.obb and .dat) below the given folder. */
    private static void collect(File file, Set<File> copied)
    {
        if (file.isDirectory())
        {
            for (File child : file.listFiles())
            {
                collect(child, copied);
            }
        } else if (file.getName().endsWith(".dat") || file.getName().endsWith(".obb"))
        {
            // Only .dat and .obb files are gathered; other files below the roots are skipped.
            copied.add(file);
        }
    }
}
