/*
 * Robolectric tests of SplashActivity's first-run flow. The splash ad goes through the core, and a
 * loading dialog is posted with a delay. Bundled data is then copied into the obb folder, the
 * parent of the external cache, the data folder and external storage. Version "1" is stored in
 * preferences, the game player starts, and the splash finishes. A stored version skips both the
 * copy and the save chooser. A failed data copy stores no version, but the game still starts.
 * Every test first mounts external storage, where one of the files goes.
 */
package com.jalmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
    private static final String GAME = "com.unity3d.player.UnityPlayerActivity";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mountExternalStorage()
    {
        Phone.mountExternalStorage();
    }

    @Test
    public void firstLaunchShowsSplashThroughCoreCopiesDataAndStartsGame() throws Exception
    {
        Activity splash = Phone.launch();
        assertTrue(ShadowLog.getLogsForTag("CoreApi").stream().anyMatch(log -> log.msg.contains("showSplashAd")));

        // the loading dialog is posted with a delay, not shown at once
        assertTrue(((SplashActivity) splash).handler.hasMessages(22));
        // No dialog exists yet, because the delayed message has not been handled.
        assertNull(ShadowDialog.getLatestDialog());

        // runUntilFinished drives delayed messages while the copy thread works, until the splash
        // finishes.
        Phone.runUntilFinished(splash);
        assertEquals("stand-in obb data\n", read(new File(app.getObbDir(), "main.obb")));
        assertEquals("stand-in game data\n", read(new File(app.getExternalCacheDir().getParent(), "game.dat")));
        assertEquals("stand-in starting save\n", read(new File(app.getDataDir(), "save.dat")));
        assertEquals("stand-in shared data\n", read(new File(android.os.Environment.getExternalStorageDirectory(), "shared.dat")));
        // The stored version is what the next launch compares against to decide whether to copy
        // again.
        assertEquals("1", Util.getString(app, SplashActivity.SP, SplashActivity.KEY_VERSION));
        assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondLaunchOfSameVersionCopiesNothingAndStartsGameAtOnce() throws Exception
    {
        // The first launch stores the version. Deleting main.obb afterwards shows that the second
        // launch does not copy it back.
        Phone.runUntilFinished(Phone.launch());
        File obb = new File(app.getObbDir(), "main.obb");
        assertTrue(obb.delete());
        // Clears the game start from the first launch, so the next check sees only the second
        // launch's.
        shadowOf(app).clearNextStartedActivities();

        Activity second = Phone.launch();
        // A single idle is enough, because with the version stored the splash starts the game
        // without waiting for any copy.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
        assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(obb.exists());
    }

    @Test
    public void innerKeepsExistingSavesAndFailedDataCopyStoresNoVersion() throws Exception
    {
        File save = new File(app.getDataDir(), "save.dat");
        // An existing save must survive the first run, because the inner save copy keeps files
        // that are already present.
        Files.writeString(save.toPath(), "player's own save");
        // a folder where the data file goes makes the data copy fail
        assertTrue(new File(app.getExternalCacheDir().getParent(), "game.dat").mkdirs());

        Activity splash = Phone.launch();
        Phone.runUntilFinished(splash);
        assertEquals("player's own save", read(save));
        // Util.getString gives an empty string, not null, when the version key was never written.
        assertEquals("", Util.getString(app, SplashActivity.SP, SplashActivity.KEY_VERSION));
        assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveChooserOffersTwoSavesAndTheSecondCopiesInner1() throws Exception
    {
        // get() without setup only constructs the activity, so showSaveDialog runs outside the
        // launch flow.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        splash.showSaveDialog();
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, chooser.getItems().length);

        // Item 1 is the second save, which fills save.dat from the inner1 data.
        chooser.clickOnItem(1);
        Phone.runUntilFinished(splash);
        assertEquals("stand-in second save\n", read(new File(app.getDataDir(), "save.dat")));
    }

    @Test
    public void saveChooserIsSkippedOnceAVersionIsStored()
    {
        // With a version already stored, showSaveDialog skips the chooser and finishes once the
        // main looper runs.
        Util.putString(app, SplashActivity.SP, SplashActivity.KEY_VERSION, "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        splash.showSaveDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(splash.isFinishing());
    }

    private static String read(File file) throws Exception
    {
        return Files.readString(file.toPath());
    }
}
