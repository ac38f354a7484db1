package org.egret.egretframeworknative.egretjni;

import android.content.res.AssetManager;

import java.io.File;

/**
 * Keeps the app's AssetManager for the loaders that read assets, and deletes folders.
 */
public class FileTool {
    private static AssetManager assetManager;

    public static void setAssetManager(AssetManager manager) {
        assetManager = manager;
    }

    /**
     * Null until setAssetManager has been called.
     */
    public static AssetManager getAssetManager() {
        return assetManager;
    }

    /**
     * Deletes the folder and all in it; true when it is gone.
     */
    public static boolean DeleteFolder(String path) {
        deleteTree(new File(path));
        // Judged by whether the path still exists, so a missing path also gives true.
        return !new File(path).exists();
    }

    private static void deleteTree(File file) {
        // listFiles is null for a plain file, which is then deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        // Children go first, since a folder that is not empty cannot be deleted.
        file.delete();
    }
}
