/*
 * Shows the images of MyCreationActivity.allImageList in a swipeable pager, opening at the
 * position passed in the launching intent, and lets the user delete or share the page on screen.
 * setUpViewPagerAdapter needs the pager from bindView, the adapter from init and selectedImg from
 * getIntentValues, so onCreate calls them in that order. selectedImg follows the visible page
 * through the page-change listener and is the index every action uses. Deleting edits the shared
 * list in place, so the gallery grid shrinks too, and sets Glob.isRefresh to true.
 */
package com.elrotra.imagecreation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lizzagames.lovecalculatorgirlboytruelovetest.Glob;
import com.lizzagames.lovecalculatorgirlboytruelovetest.R;

import java.io.File;
import java.util.ArrayList;

public class ImagePreviewActivity extends Activity {
    /**
     * The same list object as MyCreationActivity.allImageList, so removals here also remove the
     * entry from the gallery's list.
     */
    ArrayList<ImagePath> pathArray;
    /**
     * Index into pathArray of the page on screen; it starts at the intent's position and changes
     * with each swipe.
     */
    int selectedImg;
    Button btnsingleimg, btnsingleshareimg;
    private ViewPager viewPager;
    private MyCreationPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        try {
            getIntentValues();
            bindView();
            init();
            setUpViewPagerAdapter();
        } catch (Exception e) {
            // Any setup failure, such as getActionBar returning null, is shown as a toast and
            // leaves the screen partly built.
            Toast.makeText(ImagePreviewActivity.this, "E2 : " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu is the same resource the gallery inflates, but here both items act only on the
        // current page, with no selection involved.
        if(item.getItemId()==R.id.action_delete) {
            deleteImage();

        } else if(item.getItemId()==R.id.action_share) {
            // The file is shared as a FileProvider content URI under the authority package name
            // plus ".provider", and the read-permission flag lets the chosen app open it.
            File file = new File(pathArray.get(selectedImg).getPath());
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Love Calculator Try it NOW! https://play.google.com/store/apps/details?id=com.example.lovecalculator");
            Uri ShareUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, ShareUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share Result"));
        }
        return super.onOptionsItemSelected(item);
    }
    private void getIntentValues() {
        // Falls back to the first image when the caller passed no position.
        selectedImg = getIntent().getIntExtra("position", 0);
    }


    private void bindView() {
        viewPager = findViewById(R.id.viewpagerImageSlide);
    }

    private void init() {
        getActionBar().setBackgroundDrawable(
                new ColorDrawable(0xFF212121));
        getActionBar().setTitle(
                Html.fromHtml("<font color='#FFFFFF'>Image Preview</font>"));
        // The gallery filled and sorted this list before launching, so grid position i and page i
        // name the same image.
        pathArray = MyCreationActivity.allImageList;
        viewPagerAdapter = new MyCreationPagerAdapter(ImagePreviewActivity.this, pathArray);
    }

    private void addListner() {
        btnsingleimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deleteImage();
            }
        });
        btnsingleshareimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File file = new File(pathArray.get(selectedImg).getPath());
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Love Calculator Try it NOW! https://play.google.com/store/apps/details?id=com.example.lovecalculator");
                Uri ShareUri = FileProvider.getUriForFile(ImagePreviewActivity.this, getPackageName() + ".provider", file);
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, ShareUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Result"));

            }
        });
    }

    private void setUpViewPagerAdapter() {

        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Passing false jumps straight to the chosen page instead of animating through the earlier
        // ones.
        viewPager.setCurrentItem(selectedImg, false);
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Keeps selectedImg in step with swipes so that delete and share act on the page
            // shown.
            selectedImg = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Asks for confirmation, then deletes the current file and removes its entry from the shared
     * list. When entries remain it rebuilds the pager; when none remain it closes the screen.
     */
    private void deleteImage() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Delete");
        dialog.setMessage("Are you sure you want to delete this image?");
        dialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface ar0, int ar1) {
                File file = new File(pathArray.get(selectedImg).getPath());
                // The boolean returned by delete is not checked; the entry leaves the list either
                // way.
                file.delete();
                pathArray.remove(selectedImg);


                Glob.isRefresh = true;
                if (pathArray.size() < 1) {
                    finish();
                } else {


                    // Setting the adapter again drops all existing page views and builds pages
                    // from the shortened list.
                    viewPager.setAdapter(viewPagerAdapter);

                    // show the previous image, or the first one if the first was deleted
                    if (selectedImg == 0)
                        selectedImg = 1;
                    // Example: deleting index 3 of 5 shows index 2; deleting index 0 sets
                    // selectedImg to 1 and then back to 0, which is the former second image.
                    selectedImg--;
                    viewPager.setCurrentItem(selectedImg);

                }

            }
        });
        dialog.setNegativeButton("no", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        dialog.show();
    }
}
