/*
 * Home tab that shows the signed-in user's income, invited-friend count and remaining add quota,
 * and opens feature screens from tappable tiles. onCreateView binds the views, then setAddType
 * copies the current user from MyApp into fields and ends in loadData, which fetches three server
 * values; EventBus events, pull-to-refresh and the refresh icon rerun that path. The add tile
 * re-reads the quota, asks the server for a list of entries and inserts them into the device
 * contacts on a worker thread. The clear tile scans the device phone entries and deletes those
 * whose name carries a fixed prefix. Both worker threads report back through mHandler with what
 * codes 1 and 2, and the status field blocks a second clear while one runs.
 */
package com.jaltarix.kjf.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.http.XResult;
import com.elvatra.jaltarix.http.XResultList;
import com.elvatra.jaltarix.http.XResultNoData;
import com.elvatra.jaltarix.utils.XDialogUtil;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.elvatra.jaltarix.view.FontIconView;
import com.jaltarix.kjf.MyApp;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.activity.dialog.FirstAddDilog;
import com.jaltarix.kjf.activity.dialog.NoAddFansActivity;
import com.jaltarix.kjf.activity.dialog.TishiActivity;
import com.jaltarix.kjf.activity.main.HelpActivity;
import com.jaltarix.kjf.activity.main.SelecteAreaActivity;
import com.jaltarix.kjf.activity.main.ShaiXuanActivity;
import com.jaltarix.kjf.activity.main.ShareActivity;
import com.jaltarix.kjf.activity.main.SignActivity;
import com.jaltarix.kjf.activity.main.YaoQingActivity;
import com.jaltarix.kjf.activity.my.MyAccountActivity;
import com.jaltarix.kjf.activity.user.LoginActivity;
import com.jaltarix.kjf.factory.MainFactory;
import com.jaltarix.kjf.model.ContactEntity;
import com.jaltarix.kjf.model.EventEntity;
import com.jaltarix.kjf.model.FansEntity;
import com.jaltarix.kjf.model.IncomeEntity;
import com.jaltarix.kjf.model.SignEntity;
import com.jaltarix.kjf.model.StudentEntity;
import com.jaltarix.kjf.model.TypeEntity;
import com.jaltarix.kjf.model.UserEntity;
import com.jaltarix.kjf.view.MyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Serves as the swipe layout's refresh listener and as the single click listener for every tile;
 * onClick tells tiles apart by view id.
 */
public class MainFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private View view;
    protected FontIconView title;
    /**
     * Copied from the current user in setAddType. A value above zero counts as signed in and gates
     * every network call and most tiles.
     */
    int uid;
    Button qiandao;
    LinearLayout roundImageView;
    /**
     * Data from the last sign-in response; its status decides which status extra goes to
     * SignActivity.
     */
    SignEntity signEntity;
    LinearLayout area;
    LinearLayout share;
    LinearLayout help;
    /**
     * "1" makes setAddType show the running label; any other value shows the paused label and
     * opens TishiActivity.
     */
    private String places_type;
    /**
     * Only "0" lets a successful addFans response be written into the contacts; other values open
     * FirstAddDilog.
     */
    String firstplace;

    LinearLayout shouru;
    TextView type;
    /**
     * Both come from getFans. The add tile parses sum as an int to decide whether quota remains,
     * and forwards places_body as the content extra when it does not.
     */
    String places_body, sum;

    private String income;
    private String username;
    UserEntity userEntity;
    String token;
    LinearLayout del;
    /**
     * The list from the last successful addFans response, read by the worker thread that inserts
     * it.
     */
    List<StudentEntity> studentEntities;
    private MyTextView minge1, minge2;
    private MyTextView textView1, textView2, textView3;
    /**
     * Filled by getPhoneContacts on the main thread before the clear thread starts, then read by
     * delContact on that thread.
     */
    private ArrayList mContacts = new ArrayList<ContactEntity>();

    /**
     * Column order must match the index constants below: display name 0, number 1, photo id 2,
     * contact id 3.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
    /**
     * "1" while idle, "2" while a clear thread runs; mHandler sets it back to "1" when it gets
     * what 2.
     */
    private String status = "1";
    /**
     * Indexes into PHONES_PROJECTION; the photo id column at 2 has no constant and is never read.
     */
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_CONTACT_ID_INDEX = 3;
    TextView tv_friend;
    TextView tv_income;
    LinearLayout yaoqing;
    Button btn_denglu;
    private ImageView img;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String name;
    /**
     * Set from the current user, then overwritten by each getFans response. "1" and "2" send the
     * area tile to ShaiXuanActivity, and the value also picks which text loadData highlights.
     */
    private String groupid;

    /**
     * Bound to the same view id as roundImageView, so both fields hold one view and its click
     * listener is set twice.
     */
    LinearLayout jiafen;




    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * Order matters: initView must bind every view before setcolor and setAddType touch them.
     * Registering on EventBus here pairs with the unregister in onDestroy. READ_CONTACTS is
     * requested up front so the clear tile can read phone entries later; request code 30 is also
     * used for WRITE_CONTACTS in addFans.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_main, null);
        initView();
        setcolor();
        title.setText(R.string.kjf);
        setAddType();
        EventBus.getDefault().register(this);
        // Runtime permission checks exist only from API 23; below that the permission is granted
        // at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 30);
            }

        }
        mSwipeRefreshLayout.setEnabled(true);
        return this.view;
    }

    /**
     * When signed in, fires three independent requests: income goes to tv_income, invitesum1 to
     * tv_friend, and the fans response fills both quota lines. Only the fans request stops the
     * refresh spinner in onFinished, so the spinner tracks that request alone. When signed out,
     * shows a fixed prompt with no network call.
     */
    private void loadData() {
        if (uid > 0) {
            MainFactory.getIncome(getActivity(), new XCallback<IncomeEntity>() {
                @Override
                public void onSuccess(IncomeEntity result) {
                    income = result.getIncome();
                    tv_income.setText(income);
                }

                @Override
                public void onFinished() {

                }
            });
            MainFactory.getFriend(getActivity(), new XCallback<IncomeEntity>() {
                @Override
                public void onSuccess(IncomeEntity result) {
                    tv_friend.setText(result.getInvitesum1());
                }

                @Override
                public void onFinished() {

                }
            });
            MainFactory.getFans(getActivity(), new XCallback<FansEntity>() {
                @Override
                public void onSuccess(FansEntity result) {
                    groupid = result.getGroupid();
                    places_body = result.getPlaces_body();
                    sum = result.getSum();
                    minge1.setText(result.getSum_body());
                    minge2.setText(result.getSum_body1());
                    // groupid "1" highlights the sum in the first line and "100" in the second;
                    // "2" and "3" highlight the VIP text in the second line; any other value
                    // highlights the VIP text in the first line. Each call gets the full line, the
                    // substring and the colour #FF4878.
                    if (groupid.equals("1")) {
                        minge1.setSpecifiedTextsColor(result.getSum_body(), sum, Color.parseColor("#FF4878"));
                        minge2.setSpecifiedTextsColor(result.getSum_body1(), "100", Color.parseColor("#FF4878"));
                    } else if (groupid.equals("2")) {
                        minge2.setSpecifiedTextsColor(result.getSum_body1(), "开通钻石VIP", Color.parseColor("#FF4878"));
                    } else if (groupid.equals("3")) {
                        minge2.setSpecifiedTextsColor(result.getSum_body1(), "开通钻石VIP", Color.parseColor("#FF4878"));
                    } else {
                        minge1.setSpecifiedTextsColor(result.getSum_body(), "钻石VIP用户", Color.parseColor("#FF4878"));
                    }
                    // Fake bold is applied to the first quota line after each fans response.
                    TextPaint paint = minge1.getPaint();
                    paint.setFakeBoldText(true);
                }

                @Override
                public void onFinished() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            // Signed-out state: a login prompt in the first line and the reward rule, with "100"
            // highlighted, in the second.
            minge1.setText("请先登录...");
            minge2.setSpecifiedTextsColor("每邀请1个好友，增加100个名额", "100", Color.parseColor("#FF4878"));
        }
    }

    /**
     * Runs on the main thread per the annotation, so it may update views. TYPE checks getType and
     * TYPE_TYPE checks getType_type; on "1" both rerun setAddType. REFRESH does the same and also
     * builds a fresh VipFragment and calls its loadData directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(EventEntity eventEntity) {
        switch (eventEntity.getType()) {
            case EventEntity.TYPE:
                // The instanceof check guards the cast; payloads of any other class are ignored.
                if (eventEntity.getMsg() instanceof TypeEntity) {
                    TypeEntity typeEntity = (TypeEntity) eventEntity.getMsg();
                    if (typeEntity.getType().equals("1")) {
                        setAddType();
                    }
                }
                break;
            case EventEntity.TYPE_TYPE:
                if (eventEntity.getMsg() instanceof TypeEntity) {
                    TypeEntity typeEntity = (TypeEntity) eventEntity.getMsg();
                    if (typeEntity.getType_type().equals("1")) {
                        setAddType();
                    }
                }
                break;
            case EventEntity.REFRESH:
                if (eventEntity.getMsg() instanceof TypeEntity) {
                    TypeEntity typeEntity = (TypeEntity) eventEntity.getMsg();
                    if (typeEntity.getType().equals("1")) {
                        setAddType();
                        VipFragment vipFragment = new VipFragment();
                        vipFragment.loadData();
                    }
                }
                break;
        }
    }

    /**
     * Re-reads the current user into the fields, updates the login button, the masked username and
     * the type label, then calls loadData. Every call therefore means a fresh read of the user
     * plus three network requests.
     */
    public void setAddType() {
        groupid = MyApp.getInstance().getCurrentUser().groupid;
        firstplace = MyApp.getInstance().getCurrentUser().firstplace;
        uid = MyApp.getInstance().getCurrentUser().uid;
        username = MyApp.getInstance().getCurrentUser().username;
        places_type = MyApp.getInstance().getCurrentUser().places_type;
        // Hides the login button once signed in; nothing in this class shows it again.
        if (uid>0){
            btn_denglu.setVisibility(View.GONE);
        }

        // Masks the username as its first three characters, "....", then everything from index 8
        // on. Example: "abcdefghijk" becomes "abc....ijk".
        if (!TextUtils.isEmpty(username)) {
            String begin = username.substring(0, 3);
            String end = username.substring(8, username.length());
            tv_username.setText(begin + "...." + end);
        }
        // While signed in, places_type "1" shows the running label; any other value shows the
        // paused label and opens TishiActivity on every call made in that state.
        if (uid > 0) {
            if (places_type.equals("1")) {
                type.setText(R.string.jiafenzhong);
                type.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                type.getPaint().setAntiAlias(true);
            } else {
                type.setText(R.string.yizhanting);
                type.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                type.getPaint().setAntiAlias(true);
                Intent intent = new Intent(getActivity(), TishiActivity.class);
                startActivity(intent);
            }
        }
        // Runs last so loadData sees the uid that was just copied.
        loadData();
    }

    /**
     * Highlights the amount in each of the three reward lines and bolds the income and friend
     * counts; it only needs the views bound by initView.
     */
    private void setcolor() {
        textView1.setSpecifiedTextsColor("1.名额奖励，每邀请1个好友，增加100个加粉名额", "100", Color.parseColor("#FF4878"));
        textView2.setSpecifiedTextsColor("2.现金奖励，每邀请1个好友，立即奖励您0.5元", "0.5", Color.parseColor("#FF4878"));
        textView3.setSpecifiedTextsColor("3.提成奖励，每邀请1个好友，奖励您0.2元", "0.2", Color.parseColor("#FF4878"));

        TextPaint paint = tv_income.getPaint();
        paint.setFakeBoldText(true);
        TextPaint paint2 = tv_friend.getPaint();
        paint2.setFakeBoldText(true);
    }

    /**
     * Binds every view from the inflated layout and makes this fragment the click listener for
     * each tile, the login button and the refresh icon, which is held in img.
     */
    private void initView() {
        minge1 = view.findViewById(R.id.minge1);
        minge2 = view.findViewById(R.id.minge2);
        tv_friend = view.findViewById(R.id.tv_friend);
        tv_income = view.findViewById(R.id.tv_income);
        tv_username = view.findViewById(R.id.username);
        title = view.findViewById(R.id.fi_title);
        img = view.findViewById(R.id.shuaxin);
        textView1 = view.findViewById(R.id.text1);
        textView2 = view.findViewById(R.id.text2);
        textView3 = view.findViewById(R.id.text3);
        shouru = view.findViewById(R.id.shouru);
        type = view.findViewById(R.id.type);
        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        yaoqing = view.findViewById(R.id.yaoqing);
        qiandao = view.findViewById(R.id.qiandao);
        roundImageView = view.findViewById(R.id.jiafen);
        area = view.findViewById(R.id.selectearea);
        share = view.findViewById(R.id.share);
        help = view.findViewById(R.id.help);
        jiafen = view.findViewById(R.id.jiafen);
        del = view.findViewById(R.id.del);
        btn_denglu= view.findViewById(R.id.denglu);
        btn_denglu.setOnClickListener(this);

        // Raises the add tile above its siblings in drawing and touch order.
        roundImageView.bringToFront();
        yaoqing.setOnClickListener(this);
        roundImageView.setOnClickListener(this);
        type.setOnClickListener(this);
        area.setOnClickListener(this);
        share.setOnClickListener(this);
        help.setOnClickListener(this);
        qiandao.setOnClickListener(this);
        shouru.setOnClickListener(this);
        img.setOnClickListener(this);
        jiafen.setOnClickListener(this);
        del.setOnClickListener(this);
        // Spinner colour, plus this fragment as the handler for the pull gesture.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Assigned in initView and written by setAddType.
     */
    TextView tv_username;

    /**
     * Almost every branch first checks uid > 0 and shows a login toast otherwise; the login button
     * and the type label skip that check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Shows the spinner, then a Timer runs loadData on its own thread after 1000 ms. The
            // spinner stops in the fans request's onFinished.
            case R.id.shuaxin:
                if (uid > 0) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    };
                    timer.schedule(task, 1000);
                } else {
                    XToastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            // Toggles running or paused on the server, with no uid check.
            case R.id.type:
                changeType();
                break;
            case R.id.qiandao:
                if (uid > 0) {
                    // On code 0 the same JSON is parsed again as SignEntity, and SignActivity
                    // opens with status "1" or "2" as received, or "3" for any other value, plus
                    // the day count. Code 5 sends the user to LoginActivity with status "1"; any
                    // other code shows the server message. Errors and cancels are ignored.
                    MainFactory.sign(getActivity(), new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            XResultNoData xResultNoData = new XResultNoData(result);
                            if (xResultNoData.code == 0) {
                                XResult<SignEntity> xResult = XResult.fromJson(result, SignEntity.class);
                                signEntity = xResult.data;
                                if (signEntity.getStatus().equals("1")) {
                                    Intent intent = new Intent(getActivity(), SignActivity.class);
                                    intent.putExtra("status", "1");
                                    intent.putExtra("day", signEntity.getDays());
                                    startActivity(intent);
                                } else if (signEntity.getStatus().equals("2")) {
                                    Intent intent = new Intent(getActivity(), SignActivity.class);
                                    intent.putExtra("status", "2");
                                    intent.putExtra("day", signEntity.getDays());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), SignActivity.class);
                                    intent.putExtra("status", "3");
                                    intent.putExtra("day", signEntity.getDays());
                                    startActivity(intent);
                                }
                            } else if (xResultNoData.code == 5) {
                                XToastUtil.showToast(getActivity(),"账号已在其他地方使用，请重新登录");
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.putExtra("status","1");
                                getActivity().startActivity(intent);
                            } else {
                                XToastUtil.showToast(getActivity(), xResultNoData.msg);
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } else {
                    XToastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            // Opens the login screen without checking uid.
            case R.id.denglu:
                Intent intent=new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                break;
            // Fetches the quota fresh before adding. places_status "1" adds whatever the sum is.
            // Otherwise the sum must parse to more than zero, so "3" adds, while "0" opens
            // NoAddFansActivity with places_body.
            case R.id.jiafen:
                if (uid > 0) {
                    MainFactory.getFans(getActivity(), new XCallback<FansEntity>() {
                        @Override
                        public void onSuccess(FansEntity result) {
                            places_body = result.getPlaces_body();
                            String places_status = result.getPlaces_status();
                            sum = result.getSum();
                            if (places_status.equals("1")) {
                                addFans();
                            } else {
                                if (Integer.parseInt(sum) > 0) {
                                    addFans();
                                } else {
                                    Intent intent = new Intent(getActivity(), NoAddFansActivity.class);
                                    intent.putExtra("content", places_body);
                                    startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } else {
                    XToastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            // Starts a clear only when status is "1"; a tap while a clear is running disables the
            // tile until mHandler gets what 2.
            case R.id.del:
                if (uid > 0) {
                    if (status.equals("1")) {
                        // On API 23+ without READ_CONTACTS, offers this app's system settings page
                        // or a cancel button, and returns before status changes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int permissionState = getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS);
                            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("没有权限");
                                builder.setMessage("是否去授予打开通讯录权限");
                                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // A "package" URI with this app's package name makes the
                                        // settings action open this app's details page.
                                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                        getActivity().startActivity(intent);
                                    }
                                });

                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                                return;
                            }
                        }
                        // Marked running only once a clear starts, so a tap after the permission
                        // prompt may start one.
                        status = "2";
                        // Runs on the main thread and fills mContacts before the worker starts, so
                        // delContact sees the whole list.
                        getPhoneContacts();
                        XToastUtil.showToast(getActivity(), "后台清理中");
                        // Deletes on a worker thread; the what 2 message moves back to the
                        // handler's thread to reset status and re-enable the tile.
                        Thread clearThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                delContact(mContacts);
                                Message message = new Message();
                                message.what = 2;
                                mHandler.sendMessage(message);
                            }
                        });
                        clearThread.start();
                    } else {
                        del.setEnabled(false);
                    }
                } else {
                    XToastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            // groupid "1" or "2" opens ShaiXuanActivity; any other value opens
            // SelecteAreaActivity.
            case R.id.selectearea:
                if (uid > 0) {
                    if (groupid.equals("1")) {
                        startActivity(new Intent(getActivity(), ShaiXuanActivity.class));
                    } else if (groupid.equals("2")) {
                        startActivity(new Intent(getActivity(), ShaiXuanActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), SelecteAreaActivity.class));
                    }
                } else {
                    XToastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.share:
                if (uid > 0) {
                    startActivity(new Intent(getActivity(), ShareActivity.class));
                } else {
                    XToastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.help:
                if (uid > 0) {
                    startActivity(new Intent(getActivity(), HelpActivity.class));
                } else {
                    XToastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.shouru:
                if (uid > 0) {
                    startActivity(new Intent(getActivity(), MyAccountActivity.class));
                } else {
                    XToastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.yaoqing:
                if (uid > 0) {
                    startActivity(new Intent(getActivity(), YaoQingActivity.class));
                } else {
                    XToastUtil.showToast(getActivity(), "请先登录");
                }
                break;
        }
    }

    /**
     * On API 23+ without WRITE_CONTACTS, it only requests the permission and returns, so the user
     * must tap again after granting. Otherwise, and on every older API, it calls
     * MainFactory.addFans; both branches handle the response the same way. Code 0 either inserts
     * the returned list or opens FirstAddDilog, code 5 sends the user to LoginActivity, and any
     * other code or an error removes the dialog.
     */
    private void addFans() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = getActivity().checkSelfPermission(Manifest.permission.WRITE_CONTACTS);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, 30);
            } else {
                MainFactory.addFans(getActivity(), new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        XResultNoData xResultNoData = new XResultNoData(result);
                        if (xResultNoData.code == 0) {
                            // Only firstplace "0" adds the returned list to the device. Any other
                            // value opens FirstAddDilog instead.
                            if (firstplace.equals("0")) {
                                XToastUtil.showToast(getActivity(), "加粉中");
                                // The entry list is parsed from the same JSON string that
                                // XResultNoData read the code from.
                                XResultList<StudentEntity> xResultList = XResultList.fromJson(result,
                                        StudentEntity.class);
                                studentEntities = xResultList.data;
                                // The insert runs off the main thread. If applyBatch throws, the
                                // exception is printed and no message is sent, so the success
                                // toast and the reload follow only a completed batch.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The returned count is ignored.
                                            testAddContact(studentEntities);
                                            Message message = new Message();
                                            message.what = 1;
                                            mHandler.sendMessage(message);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        } catch (OperationApplicationException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                thread.start();
                            } else {
                                Intent intent = new Intent(getActivity(), FirstAddDilog.class);
                                XDialogUtil.removeDialog(getActivity());
                                startActivity(intent);
                            }
                        } else if (xResultNoData.code == 5) {
                            XToastUtil.showToast(getActivity(), "账号已在其他地方使用，请重新登录");
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            XToastUtil.showToast(getActivity(), xResultNoData.msg);
                            XDialogUtil.removeDialog(getActivity());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        XDialogUtil.removeDialog(getActivity());
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        } else {
            // Below API 23 contacts permission is granted at install, so the server call is made
            // directly; the callback repeats the one above.
            MainFactory.addFans(getActivity(), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    XResultNoData xResultNoData = new XResultNoData(result);
                    if (xResultNoData.code == 0) {
                        if (firstplace.equals("0")) {
                            XToastUtil.showToast(getActivity(), "加粉中");
                            XResultList<StudentEntity> xResultList = XResultList.fromJson(result,
                                    StudentEntity.class);
                            studentEntities = xResultList.data;
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        testAddContact(studentEntities);
                                        Message message = new Message();
                                        message.what = 1;
                                        mHandler.sendMessage(message);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    } catch (OperationApplicationException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            thread.start();
                        } else {
                            Intent intent = new Intent(getActivity(), FirstAddDilog.class);
                            XDialogUtil.removeDialog(getActivity());
                            startActivity(intent);
                        }
                    } else if (xResultNoData.code == 5) {
                        XToastUtil.showToast(getActivity(), "账号已在其他地方使用，请重新登录");
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        XToastUtil.showToast(getActivity(), xResultNoData.msg);
                        XDialogUtil.removeDialog(getActivity());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    XDialogUtil.removeDialog(getActivity());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Chooses the request by the label text: the running text asks the server for type "2", and
     * any other text asks for "1". On success it updates the label and stores a rebuilt user whose
     * places_type matches, so the next setAddType reads the new state. Pausing also opens
     * TishiActivity; resuming shows the server message.
     */
    private void changeType() {
        if (type.getText().toString().equals("加粉中")) {
            MainFactory.addfanstype(getActivity(), "2", new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    XResultNoData xResultNoData = new XResultNoData(result);
                    if (xResultNoData.code == 0) {
                        type.setText("已暂停");
                        type.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        type.getPaint().setAntiAlias(true);
                        // The rebuilt user copies uid, token, username, firstplace and groupid
                        // from the current user; only places_type changes.
                        MyApp myApp = (MyApp) x.app();
                        userEntity = new UserEntity();
                        userEntity.uid = MyApp.getInstance().getCurrentUser().uid;
                        userEntity.token = MyApp.getInstance().getCurrentUser().token;
                        userEntity.username = MyApp.getInstance().getCurrentUser().username;
                        userEntity.firstplace = MyApp.getInstance().getCurrentUser().firstplace;
                        userEntity.groupid = MyApp.getInstance().getCurrentUser().groupid;
                        userEntity.places_type = "2";
                        myApp.setUser(userEntity);
                        Intent intent=new Intent(getActivity(),TishiActivity.class);
                        startActivity(intent);
                    } else {
                        XToastUtil.showToast(getActivity(), xResultNoData.msg);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            MainFactory.addfanstype(getActivity(), "1", new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    XResultNoData xResultNoData = new XResultNoData(result);
                    if (xResultNoData.code == 0) {
                        type.setText("加粉中");
                        type.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        type.getPaint().setAntiAlias(true);
                        MyApp myApp = (MyApp) x.app();
                        userEntity = new UserEntity();
                        userEntity.uid = MyApp.getInstance().getCurrentUser().uid;
                        userEntity.token = MyApp.getInstance().getCurrentUser().token;
                        userEntity.username = MyApp.getInstance().getCurrentUser().username;
                        userEntity.firstplace = MyApp.getInstance().getCurrentUser().firstplace;
                        userEntity.groupid = MyApp.getInstance().getCurrentUser().groupid;
                        userEntity.places_type = "1";
                        myApp.setUser(userEntity);
                        XToastUtil.showToast(getActivity(), xResultNoData.msg);
                    } else {
                        XToastUtil.showToast(getActivity(), xResultNoData.msg);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Builds three operations per entry: a raw contact with null account type and name, a
     * structured-name row and a mobile-number row. All of them go to the contacts provider in one
     * applyBatch. Returns the number of results, or 0 for a null or empty list; a failed batch
     * throws to the caller.
     */
    private int testAddContact(List<StudentEntity> studentEntities) throws RemoteException,
            OperationApplicationException {
        ContentProviderResult[] results = null;
        int count = 0;
        if (studentEntities != null && studentEntities.size() > 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (StudentEntity studentEntity : studentEntities) {
                // The size taken before the raw-contact insert is that insert's index in the
                // batch, 3k for entry k. The two data rows refer back to it, so their
                // RAW_CONTACT_ID is the id created earlier in the same batch. Example: two entries
                // make six operations, with raw inserts at 0 and 3.
                int rawContactInsertIndex = operations.size();
                operations.add(ContentProviderOperation
                        .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

                operations.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                rawContactInsertIndex)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                studentEntity.getName()).build());

                operations.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                rawContactInsertIndex)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                                studentEntity.getMobile())
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            }
            if (operations != null) {
                results = getActivity().getContentResolver()
                        .applyBatch(ContactsContract.AUTHORITY, operations);
                if (results != null) {
                    for (ContentProviderResult r : results) {
                        // Logs each result's uri and count.
                        Log.e("URL:" + r.uri, "cout" + r.count);
                    }
                    // One result per operation, so n entries return 3n.
                    count = results.length;
                }
            }
        }
        return count;
    }


    /**
     * For each entry whose name starts with the fixed prefix, looks up the raw contact ids of data
     * rows with that display name and deletes those raw contacts. Entries without the prefix are
     * skipped. Failures of a batch are printed and the loop goes on.
     */
    private void delContact(List<ContactEntity> contactEntities) {
        for (ContactEntity contactEntity : contactEntities) {
            if (contactEntity.getName().startsWith("快加粉临时")) {
                name = contactEntity.getName();

                // The Data table has one row per data item, so a contact with both a name row and
                // a phone row can yield the same raw contact id more than once.
                Cursor cursor = getActivity().getContentResolver().
                        query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.RawContacts.Entity.RAW_CONTACT_ID},
                                ContactsContract.Contacts.DISPLAY_NAME +"=?", new String[]{name}, null);

                // Created once per name and applied inside the loop after each id is appended, so
                // each batch carries every id read so far for that name.
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

                if (cursor.moveToFirst())
                {
                    do
                    {
                        long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts.Entity.RAW_CONTACT_ID));
                        ops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(
                                ContactsContract.RawContacts.CONTENT_URI, id)).build());

                        try {

                            getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                }
                // Closed once per matching name after all of its rows are read.
                cursor.close();
            }
        }
    }

    /**
     * Queries every phone row with PHONES_PROJECTION, skips rows with an empty number, and appends
     * a name-and-number entry to mContacts, which it returns. Any exception is printed, leaving
     * whatever was appended so far.
     */
    private List<ContactEntity> getPhoneContacts() {
        ContentResolver resolver = getActivity().getContentResolver();
        String contactName;
        Long contactid;
        try {
            Cursor phoneCursor = resolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PHONES_PROJECTION, null, null,
                    null);
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    //得到手机号码
                    String phoneNumber = phoneCursor
                            .getString(PHONES_NUMBER_INDEX);
                    //当手机号码为空的或者为空字段 跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber))
                        continue;

                    //得到联系人名称
                    contactName = phoneCursor
                            .getString(PHONES_DISPLAY_NAME_INDEX);

                    //得到联系人ID
                    contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

                    ContactEntity mContact = new ContactEntity(
                            contactName, phoneNumber);
                    mContacts.add(mContact);
                }
                // Closed only after the loop ends normally; a null cursor skips the whole scan.
                phoneCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mContacts;
    }

    /**
     * Unregisters so EventBus stops calling helloEventBus on this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When signed in, setAddType already ends in loadData, so this path issues the three requests
     * twice. It then posts CHANGE_VIP with type "1" for other subscribers. When signed out, it
     * stops the spinner the gesture started and shows a login toast.
     */
    @Override
    public void onRefresh() {
        if (uid > 0) {
            setAddType();
            loadData();
            TypeEntity typeEntity = new TypeEntity();
            typeEntity.setType("1");
            EventEntity eventEntity = new EventEntity(EventEntity.CHANGE_VIP, typeEntity);
            EventBus.getDefault().post(eventEntity);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            XToastUtil.showToast(getActivity(), "请先登录");
        }
    }


    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment. what 1 means an add finished: it shows a toast and reloads the
     * counts. what 2 means a clear finished: it resets status and re-enables the tile.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    XToastUtil.showToast(getActivity(), "加粉成功");
                    loadData();
                    break;
                case 2:
                    XToastUtil.showToast(getActivity(), "清理完成");
                    status = "1";
                    del.setEnabled(true);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * A sticky TypeEntity, if posted, sets the running label and stores the user with places_type
     * "1" locally, with no server call.
     */
    @Override
    public void onResume() {
        super.onResume();
        TypeEntity typeEntity = EventBus.getDefault().getStickyEvent(TypeEntity.class);
        // Clears every sticky event, whatever its type, not only the TypeEntity just read.
        EventBus.getDefault().removeAllStickyEvents();
        if (typeEntity != null) {
            type.setText("加粉中");
            type.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            type.getPaint().setAntiAlias(true);
            MyApp myApp = (MyApp) x.app();
            userEntity = new UserEntity();
            userEntity.uid = MyApp.getInstance().getCurrentUser().uid;
            userEntity.token = MyApp.getInstance().getCurrentUser().token;
            userEntity.username = MyApp.getInstance().getCurrentUser().username;
            userEntity.firstplace = MyApp.getInstance().getCurrentUser().firstplace;
            userEntity.groupid = MyApp.getInstance().getCurrentUser().groupid;
            userEntity.places_type = "1";
            myApp.setUser(userEntity);
        }
    }
}
