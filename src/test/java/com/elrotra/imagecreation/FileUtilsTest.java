/*
 * Runs FileUtils in one pass against Robolectric storage. It checks that a copy keeps its bytes
 * and is listed by getGalleryImages, that deleteFile removes both the file and its imagePath
 * entry, and that deleteTempFile empties FILE_SUB_FOLDER.
 */
package com.elrotra.imagecreation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Before
    public void setUp() {
        // Makes Robolectric's external storage root the folder that holds FILE_MAIN_FOLDER.
        ShadowEnvironment.setExternalStorageDirectory(FileUtils.FILE_MAIN_FOLDER.getParentFile().toPath());
        FileUtils.FILE_SUB_FOLDER.mkdirs();
    }

    @Test
    public void copyListDeleteAndEmptyTemp() throws Exception {
        File source = File.createTempFile("made", ".png");
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        File copy = new File(FileUtils.FILE_MAIN_FOLDER, "made.png");

        FileUtils.copyFile(source, copy);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
        assertTrue(FileUtils.getGalleryImages().contains(copy.getAbsolutePath()));

        FileUtils.deleteFile(copy.getAbsolutePath(), null);
        assertFalse(copy.exists());
        assertFalse(FileUtils.imagePath.contains(copy.getAbsolutePath()));

        new File(FileUtils.FILE_SUB_FOLDER, "scratch.png").createNewFile();
        FileUtils.deleteTempFile();
        // listFiles would give null if the folder were gone, so a length of 0 shows it still
        // exists but is empty.
        assertEquals(0, FileUtils.FILE_SUB_FOLDER.listFiles().length);
    }
}
