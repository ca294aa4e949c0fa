/*
 * Shows the membership options in a YRecyclerView and reloads them when a matching VIP event
 * arrives. onCreateView inflates the layout, sets the title, registers with the default EventBus,
 * binds VipEntity rows to VipHolder, reads the current user's uid, then loads data. loadData
 * fetches the whole list through VipFactory.getVip and passes it to the recycler view.
 * helloEventBus calls loadData again for matching events, and onDestroyView unregisters.
 */
package com.jaltarix.kjf.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.view.FontIconView;
import com.elvatra.jaltarix.view.recyclerView.YRecyclerView;
import com.jaltarix.kjf.MyApp;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.factory.VipFactory;
import com.jaltarix.kjf.holder.VipHolder;
import com.jaltarix.kjf.model.EventEntity;
import com.jaltarix.kjf.model.TypeEntity;
import com.jaltarix.kjf.model.VipEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipFragment extends Fragment {

    private View view;
    private Button vip, two, supervip;
    Intent intent;
    VipEntity vipEntity;
    YRecyclerView yRecyclerView;
    protected FontIconView title;
    private int uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vip, null);
        initView();
        title.setText(R.string.xuanzehuiyuan);
        EventBus.getDefault().register(this);
        // Bound before loadData, so the rows that arrive are drawn with VipHolder.
        yRecyclerView.bindItemHolder(VipEntity.class, VipHolder.class);
        uid = MyApp.getInstance().getCurrentUser().uid;
        loadData();
        return view;
    }

    /**
     * Runs on the main thread, so it can call loadData and update views directly. VIP and
     * CHANGE_VIP are handled the same way: only a TypeEntity message whose type is "1" triggers a
     * reload. The instanceof check also skips a null message, and other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(EventEntity eventEntity) {
        switch (eventEntity.getType()) {
            case EventEntity.VIP:
                if (eventEntity.getMsg() instanceof TypeEntity) {
                    TypeEntity typeEntity = (TypeEntity) eventEntity.getMsg();
                    if (typeEntity.getType().equals("1")) {
                        loadData();
                    }
                }
                break;
            case EventEntity.CHANGE_VIP:
                if (eventEntity.getMsg() instanceof TypeEntity) {
                    TypeEntity typeEntity = (TypeEntity) eventEntity.getMsg();
                    if (typeEntity.getType().equals("1")) {
                        loadData();
                    }
                }
                break;

        }

    }

    public void loadData() {

        VipFactory.getVip(getActivity(), new XCallback<List<VipEntity>>() {
            @Override
            public void onSuccess(List<VipEntity> result) {
                yRecyclerView.setData(result);
            }

            // Turns load-more off once the request finishes, because getVip takes no page argument
            // and there is nothing further to fetch.
            @Override
            public void onFinished() {
                yRecyclerView.setLoadMore(false);
            }

        });
    }

    private void initView() {
        title = view.findViewById(R.id.fi_title);
        yRecyclerView = view.findViewById(R.id.YRecyclerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
