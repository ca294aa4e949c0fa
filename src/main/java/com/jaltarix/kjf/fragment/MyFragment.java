/*
 * Builds the profile screen: a title and three entries for messages, password and account, each of
 * which opens its own activity when tapped. onCreateView inflates the layout, and initView looks
 * up the views and registers this fragment as the click listener for all three entries. The title
 * text is then set on the looked-up view.
 */
package com.jaltarix.kjf.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvatra.jaltarix.view.FontIconView;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.activity.my.MyAccountActivity;
import com.jaltarix.kjf.activity.my.MyMsgActivity;
import com.jaltarix.kjf.activity.my.PasswordActivity;
import com.jaltarix.kjf.view.TextImgView;

public class MyFragment extends Fragment implements View.OnClickListener {

    private View view;
    protected FontIconView title;
    TextImgView psw, mymsg, myaccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, null);
        initView();
        // Set only after initView, since title stays null until it is looked up.
        title.setText(R.string.kjf);
        return view;
    }

    private void initView() {
        title = view.findViewById(R.id.fi_title);
        psw = view.findViewById(R.id.psw);
        mymsg = view.findViewById(R.id.mymsg);
        myaccount = view.findViewById(R.id.myaccount);
        myaccount.setOnClickListener(this);
        mymsg.setOnClickListener(this);
        psw.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id, and each known id starts its activity from the host
     * activity. Any other id falls through the switch and nothing happens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mymsg:
                startActivity(new Intent(getActivity(), MyMsgActivity.class));
                break;
            case R.id.psw:
                startActivity(new Intent(getActivity(), PasswordActivity.class));
                break;
            case R.id.myaccount:
                startActivity(new Intent(getActivity(), MyAccountActivity.class));
                break;
        }
    }
}
