package com.elvatra.jaltarix.view.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder for YRecyclerViewAdapter. Subclasses take a (View parent) constructor, inflate their
 * row and pass it here; a click on the row reaches onClick.
 */
public class YViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public YViewHolder(View itemView) {
        super(itemView);
        // Every row is clickable. Subclasses override onClick, and the load-more and tip rows
        // ignore clicks.
        itemView.setOnClickListener(this);
    }

    /**
     * Called with the row's entity each time the row is shown.
     */
    public void onBindViewHolder(Object object) {
    }

    @Override
    public void onClick(View v) {
    }
}
