/*
 * City picker that loads the area list from AreaFactory, passing an empty string as its key, into
 * a recycler view that renders AreaEntity rows with OnlyCityHolder. On resume it closes itself
 * once a sticky AreaEntity has been posted to EventBus.
 */
package com.jaltarix.kjf.activity.user;

import android.os.Bundle;

import com.elvatra.jaltarix.activity.XActivity;
import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.view.recyclerView.YRecyclerView;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.factory.AreaFactory;
import com.jaltarix.kjf.holder.OnlyCityHolder;
import com.jaltarix.kjf.model.AreaEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.base_layout)
public class SeleteCityActivity extends XActivity{
    @ViewInject(R.id.mRecyclerView)
    private YRecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setTitle(R.string.selearea);
        btn_left.setText(R.string.ic_back);
        loadData();
    }
    private void loadData(){
       // On success the returned list replaces the recycler view's data.
       AreaFactory.getarea(this, "", new XCallback<List<AreaEntity>>(){

           @Override
           public void onSuccess(List<AreaEntity> result) {
               mRecyclerView.setData(result);
           }

           @Override
           public void onFinished() {
               mRecyclerView.setLoadMore(false);
           }
       });

    }

    private void initView() {
        // Called before loadData so a holder is already bound for AreaEntity when results arrive.
        mRecyclerView.bindItemHolder(AreaEntity.class, OnlyCityHolder.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sticky event is only read here, not removed; UserMsgActivity clears all sticky
        // events in its own onResume.
        AreaEntity areaEntity = EventBus.getDefault().getStickyEvent(AreaEntity.class);
        if (areaEntity != null) {
            finish();
        }
    }
}
