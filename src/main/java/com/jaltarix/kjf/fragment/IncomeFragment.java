/*
 * Lists income records fetched with type "1" through IncomeFactory.getIncomeList, one page per
 * request. onCreateView inflates the shared list layout, initView attaches a new adapter, then
 * loadData asks for the current page. The callback copies the server's page number into the
 * fragment and either resets or extends the rows; onRefresh sets the page back to 1 and reloads.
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
import com.jaltarix.kjf.adapter.IncomeAdapter;
import com.jaltarix.kjf.factory.IncomeFactory;
import com.jaltarix.kjf.model.IncomeListEntity;

public class IncomeFragment extends Fragment {

    private ListView listView;
    private View view;
    IncomeAdapter incomeAdapter;
    private int page = 1;
    private int totalPages = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.accountlist, null);
        // Runs before loadData so the callback has an adapter to fill.
        initView();
        loadData();
        return view;
    }

    private void loadData() {
        IncomeFactory.getIncomeList(getActivity(), "1", page, new XCallback<XResultPage<IncomeListEntity>>() {
            @Override
            public void onSuccess(XResultPage<IncomeListEntity> result) {
                page = result.data.page;
                totalPages = result.data.totalPages;
                // When the server reports page 1 the rows are replaced, which is what a refresh
                // relies on; for a later page such as 3 the rows are appended.
                if (result.data.page == 1) {
                    incomeAdapter.setData(result.data.data);
                } else {
                    incomeAdapter.addData(result.data.data);
                }
                incomeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initView() {
        incomeAdapter = new IncomeAdapter(getActivity());
        listView = view.findViewById(R.id.lv_account);
        listView.setAdapter(incomeAdapter);

    }

    public void onRefresh() {
        page = 1;
        loadData();
    }
}
