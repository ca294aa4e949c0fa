/*
 * Shows a list of help entries in a recycler view: onCreate binds the entry type to its row holder
 * and makes one request through HelpFactory, and the success callback hands the returned list to
 * the view.
 */
package com.jaltarix.kjf.activity.main;

import android.content.Intent;
import android.os.Bundle;

import com.elvatra.jaltarix.activity.XActivity;
import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.view.recyclerView.YRecyclerView;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.factory.HelpFactory;
import com.jaltarix.kjf.holder.HelpHolder;
import com.jaltarix.kjf.model.HelpEntity;
import com.jaltarix.kjf.model.UrlEntity;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.help_activity)
public class HelpActivity extends XActivity {

    @ViewInject(R.id.YRecyclerView)
    private YRecyclerView yRecyclerView;
    Intent intent;
    UrlEntity urlEntity;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.help);
        btn_left.setText(R.string.ic_back);
        // Registers HelpHolder as the row view for HelpEntity items, so this has to run before
        // setData in the callback can render the list.
        yRecyclerView.bindItemHolder(HelpEntity.class, HelpHolder.class);
        try {
            loadData();
        } catch (Exception e) {

        }

    }

    private void loadData() {
        HelpFactory.gethelp(this, new XCallback<List<HelpEntity>>(){
            @Override
            public void onSuccess(List<HelpEntity> helpEntity) {
                try {
                    yRecyclerView.setData(helpEntity);
                }catch(Exception e){

                }

            }
            @Override
            public void onFinished() {
                // Runs after success and failure alike, so load-more is switched off whatever the
                // result; loadData is the only request this screen makes.
                yRecyclerView.setLoadMore(false);

            }
        });
    }

}
