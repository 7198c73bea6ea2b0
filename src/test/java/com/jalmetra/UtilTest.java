/*
 * Tests Util's game-side helpers. Banner, interstitial and exit calls reach the loaded core,
 * either at once or posted through a Handler on the main looper. An asset drawable falls back to a
 * transparent color when the asset is missing. The game activity is built from the intent started
 * by a full splash launch, so the core is loaded as it would be in a real start.
 */
package com.jalmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adsdk.AdActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gameAdCallsReachTheCore() throws Exception
    {
        Phone.mountExternalStorage();
        // The full splash launch loads the core and leaves behind the intent that starts the game
        // activity.
        Phone.runUntilFinished(Phone.launch());
        Intent toGame = shadowOf(app).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class, toGame).setup().get();
        Handler handler = new Handler(Looper.getMainLooper());

        Util.showBanner(game);
        assertTrue(ShadowLog.getLogsForTag("CoreApi").stream().anyMatch(log -> log.msg.equals("showBannerAd isTop=false")));

        Util.showInsert(game);
        // The interstitial starts AdActivity, which shows the core's placeholder TextView reading
        // AD as its first content child. Back then finishes it.
        Activity ad = Robolectric.buildActivity(AdActivity.class, startedAd(game)).setup().get();
        TextView placeholder = (TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("AD", placeholder.getText().toString());
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ad.isFinishing());

        // With a Handler the call is only posted, so nothing starts until the main looper runs.
        Util.showInsert(game, handler);
        assertNull(shadowOf(game).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        startedAd(game);

        // exit through a Handler also waits for the looper. The core then finishes the game and
        // starts no activity.
        Util.exit(game, handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());

        Activity other = Robolectric.buildActivity(UnityPlayerActivity.class, toGame).setup().get();
        // Without a Handler, exit finishes the activity at once.
        Util.exit(other);
        assertTrue(other.isFinishing());
    }

    private static Intent startedAd(Activity game)
    {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void missingAssetGivesTransparentDrawable()
    {
        // A missing asset gives a ColorDrawable with color 0, which is fully transparent, rather
        // than null.
        Drawable missing = Util.getDrawable(app, "no/such.png");
        assertEquals(0, ((ColorDrawable) missing).getColor());
        View view = new View(app);
        // setBackbround sets the given drawable object itself as the view's background.
        Util.setBackbround(view, missing);
        assertSame(missing, view.getBackground());
    }
}
