/*
 * Shows one AreaEntity's name in an item_area row. A tap posts that entity as a sticky EventBus
 * event and then finishes the hosting activity. The entity comes from the last bind, so any
 * EventBus subscriber gets the area the user picked.
 */
package com.jaltarix.kjf.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvatra.jaltarix.view.recyclerView.YViewHolder;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.model.AreaEntity;

import org.greenrobot.eventbus.EventBus;

public class CityItemHolder extends YViewHolder {
	TextView city;
    Context context;
    AreaEntity areaEntity;

    public CityItemHolder(View parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, (ViewGroup) parent, false));
        context = itemView.getContext();
        city = itemView.findViewById(R.id.city);
    }

    @Override
    public void onBindViewHolder(Object object) {
        super.onBindViewHolder(object);
        // The entity is kept so onClick can post the same object that was displayed.
        areaEntity = (AreaEntity) object;
        city.setText(areaEntity.getArea_name());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A sticky post makes EventBus keep this AreaEntity, so a subscriber that registers after
        // this activity closes still receives it.
        EventBus.getDefault().postSticky(areaEntity);
        ((Activity) context).finish();
    }
}
