/*
 * Feeds the ViewPager one page per ImagePath; each page is a PhotoView into which Glide loads the
 * file, with a loading drawable as thumbnail. The object returned to the pager for each page is
 * the inflated view itself, so isViewFromObject compares identity and destroyItem removes that
 * view. pathArray is the caller's list and is read live, so changes to it appear once the pager
 * rebuilds its pages.
 */
package com.elrotra.imagecreation;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lizzagames.lovecalculatorgirlboytruelovetest.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class MyCreationPagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater layoutInflater;
    ArrayList<ImagePath> pathArray;

    public MyCreationPagerAdapter(Context context, ArrayList<ImagePath> pathArray) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pathArray = pathArray;
    }

    @Override
    public int getCount() {
        // Reads the live list size, so the count drops as entries are removed from the shared
        // list.
        return pathArray.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = pathArray.indexOf(object);
        if (index == -1)
            index = POSITION_NONE;

        return index;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.row_image_pager_adapter, container, false);
        PhotoView imageViewPreview = view.findViewById(R.id.imgPreview);

        // Loads the image by its file path each time a page is created, and the loading drawable
        // shows until the full image is decoded.
        Glide.with(context).load(pathArray.get(position).getPath())
                .thumbnail(Glide.with(context).load(R.drawable.loading))
                .into(imageViewPreview);

        // The page view must be added to the container here, since the pager treats the returned
        // view as the page.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
