/*
 * Supplies a grid with one row per ImagePath in the list it was given. Each row loads the image at
 * that entry's path through Glide and shows or hides a check mark from the entry's check flag. The
 * list is kept by reference, not copied, so changes its owner makes are what the grid shows the
 * next time it asks the adapter.
 */
package com.elrotra.imagecreation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lizzagames.lovecalculatorgirlboytruelovetest.R;

import java.util.ArrayList;

public class MyCreationAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    ArrayList<ImagePath> pathArray;

    public MyCreationAdapter(Context context, ArrayList<ImagePath> pathArray) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pathArray = pathArray;
    }

    @Override
    public int getCount() {
        return pathArray.size();
    }

    @Override
    public Object getItem(int position) {
        return pathArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so both the image and the check mark are set on every call; skipping
        // either would leave a reused row showing the previous item's state.
        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.row_my_creation, parent, false);
        ImageView imgCreation = convertView.findViewById(R.id.imgCreation);
        ImageView imgCheck = convertView.findViewById(R.id.imgCheck);

        Glide.with(context).load(pathArray.get(position).getPath()).into(imgCreation);
        // The check mark shows only while the image is selected.
        imgCheck.setVisibility(pathArray.get(position).isCheck() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
