/*
 * Stand-in for the game player (the game engine's own activity), which SplashActivity starts by
 * name. It shows nothing and does nothing: the game itself is not part of this project.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty, unlike Unity's class, which creates and shows its player.
 */
public class UnityPlayerActivity extends Activity {
}
