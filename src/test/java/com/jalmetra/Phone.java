package com.jalmetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/** The host as a phone has it: external storage mounted, the app started from its launcher. */
final class Phone
{
    private Phone()
    {
    }

    static void mountExternalStorage()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The directory is added so that external storage has a folder to write to.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /** Starts the activity that the manifest names as launcher, as the home screen does. */
    static Activity launch() throws ClassNotFoundException
    {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest names no launcher, and the next
        // line then throws.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, as a launch from the home screen would.
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    /**
     * Runs the main looper, delayed messages included, while the copy thread works, until the
     * activity finishes or ten seconds pass.
     */
    static void runUntilFinished(Activity activity) throws InterruptedException
    {
        // Ten seconds in nanoseconds.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!activity.isFinishing() && System.nanoTime() < deadline)
        {
            // The sleep gives the copy thread real time; idleFor advances the looper clock 100 ms
            // so delayed messages run.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
