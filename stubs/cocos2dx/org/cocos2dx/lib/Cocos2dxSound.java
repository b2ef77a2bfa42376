/*
 * Stand-in for the Cocos2d-x engine's sound player, which is not part of this project. It plays
 * nothing: it keeps each effect asked for, as "path loop", in order.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxSound {
	public final List<String> effects = new ArrayList<String>();

	public void playEffect(String path, boolean isLoop) {
		effects.add(path + " " + isLoop);
	}
}
