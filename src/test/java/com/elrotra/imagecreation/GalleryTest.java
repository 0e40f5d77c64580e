/*
 * Drives the gallery screens end to end under Robolectric. Each test writes small PNG files into
 * FILE_MAIN_FOLDER, launches MyCreationActivity from the launcher intent, and checks the grid,
 * selection mode, menu delete and share, and the preview pager with its own delete and share.
 * AsyncTask work goes to a paused executor, so a test decides when the loading task runs, and the
 * main looper is idled by hand to deliver posted work. Work done on other threads, such as Glide
 * loads and the gallery's delete, is awaited by bounded polling. The folder contents and
 * Glob.isRefresh are reset before every test.
 */
package com.elrotra.imagecreation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.lizzagames.lovecalculatorgirlboytruelovetest.Glob;
import com.lizzagames.lovecalculatorgirlboytruelovetest.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private final PausedExecutorService executor = new PausedExecutorService();
    private final File folder = FileUtils.FILE_MAIN_FOLDER;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().toPath());
        // Background work of AsyncTask is queued here instead of running at once, which lets
        // launch see the wait dialog before the list is loaded.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // The folder must exist first, or listFiles returns null; its files are then cleared so
        // each test starts with only the images it writes.
        folder.mkdirs();
        for (File file : folder.listFiles())
            file.delete();
        Glob.isRefresh = false;
    }

    private File image(String name) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 4x4 PNG is written so Glide can decode it into a drawable; whatever name is
            // given, the bytes are PNG.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the app as Android does, from the manifest's launcher entry, and lets the list load. */
    private MyCreationActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the manifest's launcher entry points anywhere but MyCreationActivity.
        assertEquals(MyCreationActivity.class.getName(), intent.getComponent().getClassName());
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class, intent).setup().get();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals("Please wait", shadowOf((AlertDialog) wait).getTitle().toString());
        // runAll runs the queued background part of the loading task, and idle then delivers its
        // result to the main thread, after which the wait dialog is expected to be gone.
        executor.runAll();
        idle();
        assertFalse(wait.isShowing());
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Glide and the gallery's delete run on threads of their own and post back to the main looper. */
    private static void await(BooleanSupplier done) throws Exception {
        // At most 200 rounds of 10 ms, about two seconds, stopping early once done holds; await
        // never fails by itself, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private static void awaitImage(ImageView view) throws Exception {
        await(() -> view.getDrawable() != null);
        assertNotNull(view.getDrawable());
    }

    @Test
    public void galleryListsPngFilesInDescendingPathOrder() throws Exception {
        image("img9.png");
        image("img10.png");
        image("a.png");
        // This file also holds PNG bytes, so leaving it out of the list shows the gallery filters
        // by name, not content.
        image("notes.txt");
        FileUtils.FILE_SUB_FOLDER.mkdirs();
        // An image in the sub folder must not be listed either.
        new File(FileUtils.FILE_SUB_FOLDER, "t.png").createNewFile();

        MyCreationActivity activity = launch();

        assertEquals("My Creation", activity.getActionBar().getTitle().toString().trim());
        GridView grid = activity.findViewById(R.id.gvCreationtList);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgNoImg).getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.add(new File(((ImagePath) grid.getAdapter().getItem(i)).getPath()).getName());
        // Descending string order puts img9.png before img10.png because '9' sorts above '1', and
        // a.png last because 'a' sorts below 'i'.
        assertEquals(List.of("img9.png", "img10.png", "a.png"), names);
        // All three rows are laid out as children, so child index equals item position in the
        // checks below.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++)
            awaitImage((ImageView) grid.getChildAt(i).findViewById(R.id.imgCreation));
    }

    @Test
    public void emptyGalleryShowsNoImageView() {
        MyCreationActivity activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgNoImg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gvCreationtList).getVisibility());
    }

    private static void tap(GridView grid, int pos) {
        // The id passed is the position, matching what the adapter's getItemId returns.
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
    }

    private static void longPress(GridView grid, int pos) {
        // Calls the grid's long-click listener directly instead of simulating a touch.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(pos), pos, pos);
    }

    private static boolean checkShown(GridView grid, int pos) {
        // Reads the child view at pos, which is the row for item pos only while every row fits on
        // screen, as in these tests.
        return grid.getChildAt(pos).findViewById(R.id.imgCheck).getVisibility() == View.VISIBLE;
    }

    private ImagePreviewActivity openPreview(MyCreationActivity gallery, int pos) {
        GridView grid = gallery.findViewById(R.id.gvCreationtList);
        tap(grid, pos);
        // getNextStartedActivity removes the intent it returns, and building the preview from it
        // carries over its extras.
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
    }

    @Test
    public void tapOpensPreviewPagerAtThatPosition() throws Exception {
        image("a.png");
        image("b.png");
        image("c.png");

        ImagePreviewActivity preview = openPreview(launch(), 1);

        ViewPager pager = preview.findViewById(R.id.viewpagerImageSlide);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Only pages the pager has created are children, so the loop checks those, however many
        // there are.
        for (int i = 0; i < pager.getChildCount(); i++)
            awaitImage((PhotoView) pager.getChildAt(i));
    }

    @Test
    public void longPressSelectsAndTapsToggleUntilNoneOrBack() throws Exception {
        image("a.png");
        image("b.png");
        image("c.png");
        MyCreationActivity activity = launch();
        GridView grid = activity.findViewById(R.id.gvCreationtList);

        // A long press turns on select mode and marks only that row.
        longPress(grid, 0);
        idle();
        assertTrue(activity.isSelect);
        assertTrue(checkShown(grid, 0));
        assertFalse(checkShown(grid, 1));
        tap(grid, 1);
        idle();
        // In select mode a tap toggles the row instead of opening the preview.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(checkShown(grid, 1));

        // Unchecking both selected rows leaves none, which is expected to end select mode.
        tap(grid, 0);
        tap(grid, 1);
        idle();
        assertFalse(activity.isSelect);
        assertFalse(checkShown(grid, 0) || checkShown(grid, 1));

        longPress(grid, 2);
        tap(grid, 0);
        // The first back press with a selection clears it and keeps the activity open; only the
        // second one finishes it.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isSelect);
        assertTrue(MyCreationActivity.selectedImagelist.isEmpty());
        assertFalse(checkShown(grid, 0) || checkShown(grid, 2));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static void answerYes() {
        // Runs only the Yes click, so the deleting dialog can be tried and the list seen before the
        // thread's message is handled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Delivers the work the Yes click posted, including any message a worker thread has
        // already sent.
        idle();
    }

    @Test
    public void menuDeleteRemovesSelectedImages() throws Exception {
        File a = image("a.png");
        File b = image("b.png");
        File c = image("c.png");
        MyCreationActivity activity = launch();
        GridView grid = activity.findViewById(R.id.gvCreationtList);

        // With nothing selected, delete only shows a toast; the latest dialog is still the wait
        // dialog from launch, already dismissed.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        assertEquals("select image(s)", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        longPress(grid, 0);
        tap(grid, 1);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        assertEquals("Are you want to Delete 2 Images?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Runs only the Yes click, so the deleting dialog can be tried and the list seen before the
        // thread's message is handled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper tasks one at a time, at most 100, until progressDialog is assigned, so
        // the handler's result is not delivered yet.
        for (int i = 0; i < 100 && activity.progressDialog == null; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        // A back press is expected not to dismiss the deleting dialog.
        activity.progressDialog.onBackPressed();
        assertTrue(activity.progressDialog.isShowing());
        // Waits until the worker has posted message 0; with the looper not idled it stays
        // unhandled, so the grid still holds 3 items.
        for (int i = 0; i < 200 && !activity.handler.hasMessages(0); i++)
            Thread.sleep(10);
        assertEquals(3, grid.getAdapter().getCount());
        // await idles the looper, which delivers the message and closes the dialog.
        await(() -> !activity.progressDialog.isShowing());

        // Rows 0 and 1 in descending order are c.png and b.png, so those two are gone and a.png is
        // kept.
        assertFalse(c.exists() || b.exists());
        assertTrue(a.exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(activity.isSelect);
        assertEquals(View.VISIBLE, grid.getVisibility());

        // Deleting the last image is expected to swap the grid for the no-image view.
        longPress(grid, 0);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        answerYes();
        await(() -> !activity.progressDialog.isShowing());
        assertFalse(a.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgNoImg).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void menuShareSendsSelectedImagesThroughFileProvider() throws Exception {
        image("a.png");
        image("b.png");
        image("c.png");
        MyCreationActivity activity = launch();
        GridView grid = activity.findViewById(R.id.gvCreationtList);

        // With nothing selected, share only shows a toast and starts nothing.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertEquals("select image(s)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        longPress(grid, 0);
        // Rows 0 and 2 are c.png and a.png, and the URIs are expected in that selection order.
        tap(grid, 2);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The started intent wraps the real send intent in EXTRA_INTENT, and the send intent is
        // what the asserts check.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Files are expected to be shared through a content provider whose authority is the
        // package name plus ".provider", with read permission granted.
        assertEquals(activity.getPackageName() + ".provider", uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith("/c.png"));
        assertTrue(uris.get(1).getPath().endsWith("/a.png"));
    }

    @Test
    public void previewDeleteDropsShownImageAndShowsThePrevious() throws Exception {
        image("a.png");
        File b = image("b.png");
        image("c.png");
        MyCreationActivity gallery = launch();
        ImagePreviewActivity preview = openPreview(gallery, 2);
        ViewPager pager = preview.findViewById(R.id.viewpagerImageSlide);
        // Position 2 in descending order is a.png, the image the pager shows.
        File shown = new File(MyCreationActivity.allImageList.get(2).getPath());

        shadowOf(preview).clickMenuItem(R.id.action_delete);
        answerYes();

        assertFalse(shown.exists());
        assertEquals(2, MyCreationActivity.allImageList.size());
        // With the last page deleted, the pager is expected to move to the one before it, and
        // Glob.isRefresh tells the gallery to reload.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Glob.isRefresh);

        // Page 0 is c.png; deleting it leaves only b.png at page 0, and deleting that empties the
        // list, which is expected to finish the preview.
        pager.setCurrentItem(0, false);
        shadowOf(preview).clickMenuItem(R.id.action_delete);
        answerYes();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(b.exists());
        shadowOf(preview).clickMenuItem(R.id.action_delete);
        answerYes();
        assertFalse(b.exists());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void previewShareSendsTheShownImage() throws Exception {
        image("a.png");
        image("b.png");
        image("c.png");
        // Position 1 is b.png, the image the share is expected to send.
        ImagePreviewActivity preview = openPreview(launch(), 1);

        shadowOf(preview).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A single image is expected to go out as ACTION_SEND, not ACTION_SEND_MULTIPLE.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(preview.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/b.png"));
    }
}
