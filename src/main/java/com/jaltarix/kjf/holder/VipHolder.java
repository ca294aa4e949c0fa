/*
 * Renders one VipEntity membership option as an item_vip card and opens PayActivity when the card
 * is tapped. Binding fills in the description and name, picks a frame drawable from group_id, and
 * keeps the entity. onClick then passes that entity's description, money and group id on as
 * extras.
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
import com.jaltarix.kjf.activity.my.PayActivity;
import com.jaltarix.kjf.model.VipEntity;

public class VipHolder extends YViewHolder {
    TextView title, content;
    Context context;
    VipEntity vipEntity;

    public VipHolder(View parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip, (ViewGroup) parent, false));
        context = itemView.getContext();
        content = itemView.findViewById(R.id.content);
        // title is bound to the view with id twoday and shows the plan name.
        title = itemView.findViewById(R.id.twoday);
    }

    @Override
    public void onBindViewHolder(Object object) {
        super.onBindViewHolder(object);
        vipEntity = (VipEntity) object;
        content.setText(vipEntity.getDescription_msg());
        title.setText(vipEntity.getName());
        // group_id "2" gives twoday_bg_frame, "3" gives vip_bg_frame, and any other value, such as
        // "4", gives supervip_bg_frame. A null group_id throws NullPointerException here.
        if (vipEntity.getGroup_id().equals("2")) {
            // Every branch sets a background, so a recycled card never keeps the previous item's
            // frame.
            title.setBackgroundResource(R.drawable.twoday_bg_frame);
        } else if (vipEntity.getGroup_id().equals("3")) {
            title.setBackgroundResource(R.drawable.vip_bg_frame);
        } else {
            title.setBackgroundResource(R.drawable.supervip_bg_frame);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent(itemView.getContext(), PayActivity.class);
        // The extras "content", "money" and "groupid" carry the chosen entity's description, money
        // value and group to PayActivity.
        intent.putExtra("content", vipEntity.getDescription_msg());
        intent.putExtra("money", vipEntity.getMoney());
        intent.putExtra("groupid", vipEntity.getGroup_id());
        context.startActivity(intent);
    }
}
