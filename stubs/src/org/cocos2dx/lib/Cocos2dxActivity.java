/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity). The engine,
 * its GL surface and its script runtime are not part of this project: this is a plain Activity
 * so that the game's activity and its SDK calls run.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
