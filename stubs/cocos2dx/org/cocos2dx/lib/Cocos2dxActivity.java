/*
 * Stand-in for the Cocos2d-x engine's activity, which is not part of this project. It only
 * creates the engine's sound player, the part of the engine that SysFunc calls; it draws nothing.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	public static Cocos2dxSound soundPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		soundPlayer = new Cocos2dxSound();
	}
}
