/*
 * Lists payment records fetched with type "2" through IncomeFactory.getIncomeList, one page at a
 * time. onCreateView inflates the list layout, initView binds a new adapter to the ListView, then
 * loadData requests the current page. In the callback the returned page number is stored and the
 * rows are replaced or extended; onRefresh goes back to page 1 and reloads.
 */
package com.jaltarix.kjf.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.http.XResultPage;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.adapter.PayAdapter;
import com.jaltarix.kjf.factory.IncomeFactory;
import com.jaltarix.kjf.model.IncomeListEntity;

public class PayFragment extends Fragment {


    private ListView listView;
    private View view;
    PayAdapter payAdapter;
    private int page = 1;
    private int totalPages = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.accountlist, null);
        // Has to run before loadData, since the callback updates the adapter created here.
        initView();
        loadData();
        return view;
    }

    private void loadData() {
        IncomeFactory.getIncomeList(getActivity(), "2", page, new XCallback<XResultPage<IncomeListEntity>>() {
            @Override
            public void onSuccess(XResultPage<IncomeListEntity> result) {
                page = result.data.page;
                totalPages = result.data.totalPages;
                // A page-1 result overwrites every row, so refreshed data does not pile up; a
                // later page, for example 2, is added after the existing rows.
                if (result.data.page == 1) {
                    payAdapter.setData(result.data.data);
                } else {
                    payAdapter.addData(result.data.data);
                }
                payAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initView() {
        payAdapter = new PayAdapter(getActivity());
        listView = view.findViewById(R.id.lv_account);
        listView.setAdapter(payAdapter);

    }

    public void onRefresh() {
        page = 1;
        loadData();
    }
}
