/*
 * Displays an AreaEntity's name in an item_area row and, on tap, starts AreaNextActivity with that
 * name under "areaname", matching AreaItemHolder line for line. The entity that onBindViewHolder
 * saves is what onClick reads, so binding has to happen first.
 */
package com.jaltarix.kjf.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvatra.jaltarix.view.recyclerView.YViewHolder;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.activity.user.AreaNextActivity;
import com.jaltarix.kjf.model.AreaEntity;

public class OnlyCityHolder extends YViewHolder {
	TextView city;
    Context context;
    AreaEntity areaEntity;

    public OnlyCityHolder(View parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, (ViewGroup) parent, false));
        context = itemView.getContext();
        city = itemView.findViewById(R.id.city);
    }

    @Override
    public void onBindViewHolder(Object object) {
        super.onBindViewHolder(object);
        // Casting fails with ClassCastException for any bound object that is not an AreaEntity.
        areaEntity = (AreaEntity) object;
        city.setText(areaEntity.getArea_name());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The row's context is the same one stored in context at construction, which then starts
        // the activity.
        Intent intent = new Intent(itemView.getContext(), AreaNextActivity.class);
        intent.putExtra("areaname", areaEntity.getArea_name());
        context.startActivity(intent);

    }
}
