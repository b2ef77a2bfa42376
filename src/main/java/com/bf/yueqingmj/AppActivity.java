/*
 * Launcher activity for the game: after the engine's setup it shows the main layout, then creates
 * SysFunc for itself and registers it.
 */
package com.bf.yueqingmj;

import android.os.Bundle;

import com.bf.wzmjtest.SysFunc;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		new SysFunc(this).Register();
	}
}
