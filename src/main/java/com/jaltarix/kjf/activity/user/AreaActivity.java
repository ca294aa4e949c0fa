/*
 * Shows the first level of areas in a list and closes itself once a choice has been made further
 * down the chain. onCreate binds AreaEntity rows to AreaItemHolder before loadData fills the list.
 * onResume checks EventBus for a sticky AreaEntity to decide when to finish.
 */
package com.jaltarix.kjf.activity.user;

import android.os.Bundle;

import com.elvatra.jaltarix.activity.XActivity;
import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.view.recyclerView.YRecyclerView;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.factory.AreaFactory;
import com.jaltarix.kjf.holder.AreaItemHolder;
import com.jaltarix.kjf.model.AreaEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.base_layout)
public class AreaActivity extends XActivity {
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

    private void loadData() {
        // An empty name asks AreaFactory for the top-level list; AreaNextActivity passes a chosen
        // name instead.
        AreaFactory.getarea(this, "", new XCallback<List<AreaEntity>>() {
            @Override
            public void onSuccess(List<AreaEntity> result) {
                mRecyclerView.setData(result);
            }

            // 执行完成。
            @Override
            public void onFinished() {
                // onFinished runs after both success and failure, so load-more stays off either
                // way.
                mRecyclerView.setLoadMore(false);
            }
        });
    }

    private void initView() {
        mRecyclerView.bindItemHolder(AreaEntity.class, AreaItemHolder.class);
    }
    @Override
    protected void onResume() {
        super.onResume();
        AreaEntity areaEntity = EventBus.getDefault()
                .getStickyEvent(AreaEntity.class);
        // A sticky AreaEntity here means a selection was posted. ChangeMsgActivity clears sticky
        // events only in its own onResume, so the event is still present when this screen resumes.
        if(areaEntity!=null){
            finish();
        }
    }
}
