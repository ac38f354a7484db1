/*
 * Static entry points that look up the registered GameLoader and forward download, startGame and
 * unzip to it; each does nothing when no loader is registered. encode is native and turns the
 * password option into the decryption key.
 */
package org.egret.android.gameloader;

import org.egret.egretframeworknative.EgretLogger;
import org.egret.egretframeworknative.EgretRuntime;

public class JniShell {
	public static void download(String url, String targetDir) {
		GameLoader loader=(GameLoader) EgretLogger.getObject(EgretRuntime.GAME_LOADER);
		if(loader!=null) {
			loader.load(url,targetDir);
		}
	}

	public static native String encode(String value);

	public static void startGame() {
		GameLoader loader=(GameLoader) EgretLogger.getObject(EgretRuntime.GAME_LOADER);
		if(loader!=null) {
			loader.startGame();
		}
	}

	public static void unzip(String source, String targetDir) {
		GameLoader loader=(GameLoader) EgretLogger.getObject(EgretRuntime.GAME_LOADER);
		if(loader!=null) {
			loader.unzip(source,targetDir);
		}
	}
}
