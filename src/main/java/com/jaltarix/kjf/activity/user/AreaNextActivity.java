/*
 * Shows the areas under the one named by the "areaname" extra and reports that name to listeners
 * as soon as it opens. onCreate wraps the name in an AreaEntity and posts it twice on EventBus:
 * once with type 2, which ChangeMsgActivity reads into its city field, and once as POST_CITY. It
 * then loads the child list into rows bound to CityItemHolder. Unlike AreaActivity, it does not
 * watch for a sticky AreaEntity in onResume.
 */
package com.jaltarix.kjf.activity.user;

import android.os.Bundle;

import com.elvatra.jaltarix.activity.XActivity;
import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.view.recyclerView.YRecyclerView;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.factory.AreaFactory;
import com.jaltarix.kjf.holder.CityItemHolder;
import com.jaltarix.kjf.model.AreaEntity;
import com.jaltarix.kjf.model.EventEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.base_layout)
public class AreaNextActivity extends XActivity {
    @ViewInject(R.id.mRecyclerView)
    private YRecyclerView mRecyclerView;
    String areaname ;
    AreaEntity areaEntity ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding is done before loadData so the holder is registered by the time setData can run.
        initView();
        setTitle(R.string.selearea);
        btn_left.setText(R.string.ic_back);
        areaname = getIntent().getStringExtra("areaname");
        areaEntity = new AreaEntity();
        areaEntity.setArea_name(areaname);
        // These are plain posts, not sticky ones, so only subscribers registered at this moment
        // receive them, such as a ChangeMsgActivity still on the back stack.
        EventEntity eventEntity = new EventEntity(
                2, areaEntity);
        EventBus.getDefault().post(
                eventEntity);

        EventEntity eventEntity1 = new EventEntity(
                EventEntity.POST_CITY, areaEntity);
        EventBus.getDefault().post(
                eventEntity1);


        loadData();
    }

    private void loadData() {
        // This is the same factory call as in AreaActivity, but the chosen name selects the child
        // list.
        AreaFactory.getarea(this, areaname, new XCallback<List<AreaEntity>>() {
            @Override
            public void onSuccess(List<AreaEntity> result) {
                mRecyclerView.setData(result);
            }

            // 执行完成。
            @Override
            public void onFinished() {
                mRecyclerView.setLoadMore(false);
            }
        });
    }

    private void initView() {
        mRecyclerView.bindItemHolder(AreaEntity.class, CityItemHolder.class);
    }
}
