/*
 * Keeps the app's image folder on external storage and a hidden temporary subfolder inside it, and
 * creates both once when the class loads. Static helpers copy a file, empty the temporary
 * subfolder, delete one image and list the folder's entries. The listing and the single-file
 * delete share the static imagePath list. A caller holding the returned list therefore sees
 * deletions made through deleteFile, and the next getGalleryImages call refills it.
 */
package com.elrotra.imagecreation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileUtils {
    private static final String APP_FOLDER = "LoveCalculator";
    private static final String APP_TEMP_FOLDER = ".temp";
    private static final File root = Environment
            .getExternalStorageDirectory();
    public static final File FILE_MAIN_FOLDER = new File(root, APP_FOLDER);
    public static final File FILE_SUB_FOLDER = new File(FILE_MAIN_FOLDER,
            APP_TEMP_FOLDER);
    public static ArrayList<String> imagePath = new ArrayList<String>();
    public static Bitmap bitmap, finalBitmap;
    private Context context;

    static {
        // Runs once, the first time the class is used, so the folders exist before code such as
        // the gallery listing reads FILE_MAIN_FOLDER; mkdirs also creates missing parents, and its
        // result is not checked.
        if (!FILE_MAIN_FOLDER.exists())
            FILE_MAIN_FOLDER.mkdirs();
        if (!FILE_SUB_FOLDER.exists())
            FILE_SUB_FOLDER.mkdirs();
    }

    public FileUtils(Context context) {
        this.context = context;

    }

    /**
     * Copies the whole source with one transferFrom starting at offset 0. A missing source is
     * skipped without error, and FileOutputStream truncates an existing destination before
     * writing.
     */
    public static void copyFile(File sourceFile, File destFile)
            throws IOException {
        try {
            if (sourceFile.exists()) {
                // Both channels close, with their streams, however the copy ends.
                try (FileChannel src = new FileInputStream(sourceFile).getChannel(); FileChannel dst = new FileOutputStream(
                        destFile).getChannel()) {
                    if (dst != null && src != null)
                        dst.transferFrom(src, 0, src.size());
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    public static void deleteTempFile() {
        // The length check only skips the loop when the folder is empty. Subdirectories are passed
        // to delete as well, which removes them only when they are empty.
        if (FILE_SUB_FOLDER.exists() && FILE_SUB_FOLDER.listFiles().length >= 1) {
            File[] files = FILE_SUB_FOLDER.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static void deleteFile(String Path, Context context) {
        // Removes the entry from the shared list by string equality, so Path must match the
        // absolute path stored by getGalleryImages for the list to shrink.
        imagePath.remove(Path);
        new File(Path).delete();
    }

    public static ArrayList<String> getGalleryImages() {
        imagePath.clear();

        if (FILE_MAIN_FOLDER.exists()) {
            // Walks the entries from last to first, so the list comes out in reverse listFiles
            // order, which the platform does not promise to be sorted; each pass lists the folder
            // again to fetch entry i.
            for (int i = FILE_MAIN_FOLDER.listFiles().length - 1; i >= 0; i--) {
                File file = FILE_MAIN_FOLDER.listFiles()[i];
                // Directories, including the temporary subfolder, are left out, and the contains
                // check keeps each path only once.
                if (!file.isDirectory() && !imagePath.contains(file.getAbsolutePath())) {
                    imagePath.add(file.getAbsolutePath());
                }
            }
        }
        Log.e("@@_@@", "" + imagePath.size());
        return imagePath;
    }
}
