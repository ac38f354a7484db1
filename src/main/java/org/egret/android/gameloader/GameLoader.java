/*
 * Keeps game code in a target directory in step with a source url, which is recorded in a
 * game_code_version file there. load compares that file with the url and either reports success at
 * once or queues a DownloadTask. After the download, unzip decrypts the temp archive when a
 * password option is set and extracts it, and UnzipCallback then calls commitVersion to delete the
 * archive and record the url. unzip also takes an asset path (one not starting with "/"), which is
 * first copied into a new temp file. The fields sourceUrl, versionFile and tempFile are shared
 * across these steps, so load or prepareAsset must set them before unzip, commitVersion or the
 * callbacks use them.
 */
package org.egret.android.gameloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.egret.android.zip.EgretExecutor;
import org.egret.android.zip.FileEncryptor;
import org.egret.android.zip.IoUtils;
import org.egret.android.zip.Unzipper;
import org.egret.egretframeworknative.EgretLogger;
import org.egret.egretframeworknative.EgretRuntime;
import org.egret.egretframeworknative.egretjni.FileTool;
import org.egret.egretframeworknative.engine.GameOptions;
import org.egret.egretframeworknative.gamesourcetool.GameLoaderListener;

public class GameLoader {
	static final String TAG = GameLoader.class.getName();
	GameLoaderListener listener;
	private String sourceUrl;
	private File versionFile;
	File tempFile;

	/**
	 * Returns false only when decryption throws, after reporting onIOError and removing both
	 * files. A null or empty password leaves tempFile untouched and returns true.
	 */
	private boolean applyPassword(String targetDir) {
		String password = GameOptions.getInstance().getStringOption(EgretRuntime.OPTION_PASSWORD);
		if(password == null) {
			password="";
		}
		if ( !password.isEmpty()) {
			// The option value goes through the native encode before it becomes the decryption
			// key.
			password = JniShell.encode(password);
			// The extra "1" keeps this name apart from tempFile even when both are named in the
			// same millisecond.
			File decodedFile = new File(targetDir, String.valueOf(System.currentTimeMillis()) + "1");

			try {
				FileEncryptor encryptor = new FileEncryptor(password);
				encryptor.decrypt(decodedFile, this.tempFile);
			} catch (Exception e) {
				e.printStackTrace();
				listener.onIOError();
				// Nothing is unzipped; both files go, as an unzip error would remove them.
				decodedFile.delete();
				this.tempFile.delete();
				return false;
			}

			this.tempFile.delete();
			// From here on tempFile is the decrypted archive, which unzip extracts and
			// commitVersion later deletes.
			this.tempFile = decodedFile;
		}

		return true;
	}

	/**
	 * Both sides are trimmed, so a stored value with a trailing newline still matches; a null read
	 * or a null sourceUrl counts as a mismatch.
	 */
	private boolean isVersionMatch() {
		String version = IoUtils.readString(this.versionFile);
		return sourceUrl != null && version != null && version.trim().equals(sourceUrl.trim());
	}

	/**
	 * Returns true only when an asset path is already current, after reporting success. A path
	 * starting with "/" returns false with no side effects, so unzip keeps the tempFile set by
	 * load.
	 */
	private boolean prepareAsset(String sourceUrl, String targetDir) {
		if (!sourceUrl.startsWith("/")) {
			this.sourceUrl = sourceUrl;
			this.versionFile = new File(targetDir, "game_code_version");
			if (this.isVersionMatch()) {
				this.listener.onSuccess();
				return true;
			}

			this.tempFile = new File(targetDir, String.valueOf(System.currentTimeMillis()));
			copyAsset(sourceUrl, this.tempFile.getAbsolutePath());
		}

		return false;
	}

	private static void copyAsset(String assetPath, String targetPath) {
		InputStream input=null;
		FileOutputStream output=null;
		try {

			input = FileTool.getAssetManager().open(assetPath);
			output = new FileOutputStream(new File(targetPath));
			IoUtils.copy(input,output);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			IoUtils.closeQuietly(input);
			IoUtils.closeQuietly(output);
		}

	}

	/**
	 * Deletion runs first; if it fails, the version is not written and UnzipCallback does not
	 * report success.
	 */
	final boolean commitVersion() {
		return this.tempFile.delete() && IoUtils.writeString(this.versionFile, this.sourceUrl);
	}

	public void startGame() {
		this.listener.onGameStart();
	}

	/**
	 * Example: the file holds "v1.zip\n" and the url is "v1.zip"; after trimming they are equal,
	 * so onSuccess fires with no download.
	 */
	public void load(String url, String targetDir) {
		this.sourceUrl = url;
		this.versionFile = new File(targetDir, "game_code_version");
		if (this.isVersionMatch()) {
			this.listener.onSuccess();
		} else {
			this.tempFile = new File(targetDir, String.valueOf(System.currentTimeMillis()));
			EgretExecutor executor = (EgretExecutor)EgretLogger.getObject(EgretRuntime.EXECUTOR);
			// With no executor registered, nothing is queued and no listener callback fires.
			if (executor != null) {
				executor.execute(new DownloadTask(this, targetDir, url));
			}

		}
	}

	public void setListener(GameLoaderListener listener) {
		this.listener = listener;
	}

	/**
	 * source is read only in the asset branch; for an absolute path the archive extracted is
	 * whatever tempFile holds.
	 */
	public void unzip(String source, String targetDir) {
		if (!this.prepareAsset(source, targetDir)) {
			if (!this.applyPassword(targetDir)) {
				return;
			}
			Unzipper unzipper = new Unzipper();
			UnzipCallback callback = new UnzipCallback(this);
			unzipper.unzip(this.tempFile, new File(targetDir), callback);
		}

	}
}
