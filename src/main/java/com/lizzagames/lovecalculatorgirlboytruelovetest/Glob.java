package com.lizzagames.lovecalculatorgirlboytruelovetest;

import com.elrotra.imagecreation.FileUtils;

import java.io.File;

public class Glob {
    // Set when the preview has deleted an image, so other screens know to reload.
    public static boolean isRefresh = false;

    public static void deleteFile(File file) {
        FileUtils.deleteFile(file.getAbsolutePath(), null);
    }
}
