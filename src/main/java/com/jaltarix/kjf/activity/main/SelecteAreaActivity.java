/*
 * Collects a sex, an age band and an area, sends them to the server, and writes the people it
 * returns into the device's contacts. Sex comes from the radio group, the age band from a picker
 * started for a result, and the area from a sticky EventBus event read in onResume, while the city
 * name arrives separately through helloEventBus. Pressing OK first runs the MainFactory.getFans
 * check, then addFans sends the three choices. The returned StudentEntity list is inserted off the
 * UI thread by testAddContact, and mHandler then shows the success toast on the main thread.
 */
package com.jaltarix.kjf.activity.main;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvatra.jaltarix.activity.XActivity;
import com.elvatra.jaltarix.http.XCallback;
import com.elvatra.jaltarix.http.XResultList;
import com.elvatra.jaltarix.http.XResultNoData;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.activity.dialog.NoAddFansActivity;
import com.jaltarix.kjf.activity.dialog.WheelViewActivity;
import com.jaltarix.kjf.activity.user.SeleteCityActivity;
import com.jaltarix.kjf.factory.MainFactory;
import com.jaltarix.kjf.model.AreaEntity;
import com.jaltarix.kjf.model.EventEntity;
import com.jaltarix.kjf.model.FansEntity;
import com.jaltarix.kjf.model.StudentEntity;
import com.jaltarix.kjf.view.TextImgView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_saeleted)
public class SelecteAreaActivity extends XActivity {

    @ViewInject(R.id.radiogroup)
    private RadioGroup rg;
    @ViewInject(R.id.radiobutton1)
    private RadioButton rb1;
    @ViewInject(R.id.radiobutton2)
    private RadioButton rb2;
    @ViewInject(R.id.radiobutton3)
    private RadioButton rb3;
    @ViewInject(R.id.age)
    private TextImgView tv_age;
    @ViewInject(R.id.sele_area)
    private TextImgView tv_area;

    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    /**
     * Set by the radio group: "1" for rb1, "2" for rb2 and "0" for any other checked id. It stays
     * null until the user picks one.
     */
    private String sex;

    private String age;
    AreaEntity areaEntity;
    /**
     * Age band code set in onActivityResult, one of "1", "2" or "3". It stays null until a band
     * comes back from the picker.
     */
    String agetype;
    /**
     * City name taken from a POST_CITY event. onResume shows it in front of the area name.
     */
    String city;
    /**
     * Filled in onResume from the sticky AreaEntity and sent by addFans.
     */
    private String area_id;
    List<StudentEntity> studentEntities;
    /**
     * Count returned by getFans as a string. It is parsed with Integer.parseInt only when
     * places_status is not "1".
     */
    String sum;
    String places_body;

    /**
     * Created on the main thread while the activity is built, so it is bound to the main looper.
     * The contact-writing thread sends what=1 here so that the toast is shown on the UI thread,
     * and any other what value does nothing.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    XToastUtil.showToast(SelecteAreaActivity.this, "加粉成功");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.selesex);
        btn_left.setText(R.string.ic_back);
        initView();
        EventBus.getDefault().register(this);
        // READ_CONTACTS is requested with code 30, the same code addFans later uses for
        // WRITE_CONTACTS. Below API 23 permissions are granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有读取通讯录权限
            int permissionState = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 30);
            }
        }
    }

    private void initView() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Matched by view id. rb3, and the -1 a RadioGroup reports when it is cleared,
                // both fall through to "0".
                if (rb1.getId() == checkedId) {
                    sex = "1";
                } else if (rb2.getId() == checkedId) {
                    sex = "2";
                } else {
                    sex = "0";
                }
            }
        });
    }

    /**
     * Runs on the main thread for each EventEntity posted between the register in onCreate and the
     * unregister in onDestroy. Only POST_CITY with an AreaEntity payload is used, and only its
     * area name is kept as city.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(EventEntity message) {
        switch (message.getType()) {
            case EventEntity.POST_CITY:
                if (message.getMsg() instanceof AreaEntity) {
                    AreaEntity areaEntity = (AreaEntity) message.getMsg();
                    city = areaEntity.getArea_name();
                }
                break;
        }
    }

    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            // Request code 1 is passed here, but onActivityResult branches on the result code, so
            // the picker has to return result code 1 for the age to be applied.
            case R.id.age:
                Intent in = new Intent(this, WheelViewActivity.class);
                startActivityForResult(in, 1);
                break;
            case R.id.sele_area:
                // Started without a result. The choice comes back through helloEventBus and
                // through the sticky AreaEntity that onResume reads.
                Intent intent = new Intent(this, SeleteCityActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_ok:
                // A places_status of "1" goes straight to addFans. Otherwise sum decides: for
                // example "3" proceeds, while "0" opens NoAddFansActivity with places_body as
                // "content" and closes this screen.
                MainFactory.getFans(this, new XCallback<FansEntity>() {
                    @Override
                    public void onSuccess(FansEntity fansEntity) {
                        places_body = fansEntity.getPlaces_body();
                        String places_status = fansEntity.getPlaces_status();
                        sum = fansEntity.getSum();
                        if (places_status.equals("1")) {
                            addFans();
                        } else {
                            if (Integer.parseInt(sum) > 0) {
                                addFans();
                            } else {
                                Intent intent = new Intent(SelecteAreaActivity.this, NoAddFansActivity.class);
                                intent.putExtra("content", places_body);
                                startActivity(intent);
                                finish();
                            }
                        }

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
        }
    }

    /**
     * On API 23 and above without WRITE_CONTACTS, this only asks for the permission and sends
     * nothing, so the user must press OK again once it is granted. Below 23 the request goes
     * straight out. agetype, sex and area_id are sent as they are, even if the user never picked one.
     */
    private void addFans() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有写入通讯录权限
            int permissionState = checkSelfPermission(Manifest.permission.WRITE_CONTACTS);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, 30);
            } else {
                // Sends agetype, sex and area_id. The reply is parsed first as XResultNoData to
                // get code and msg, then again as an XResultList to get the StudentEntity list. A
                // non-zero code only shows the server's msg and writes nothing.
                MainFactory.selectAddFans(SelecteAreaActivity.this, agetype, sex, area_id, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        XResultNoData resultNoData = new XResultNoData(s);
                        if (resultNoData.code == 0) {
                            XToastUtil.showToast(SelecteAreaActivity.this, "加粉中");
                            XResultList<StudentEntity> xResultList = XResultList.fromJson(s, StudentEntity.class);
                            studentEntities = xResultList.data;
                            // applyBatch does provider I/O, so the contacts are written off the UI
                            // thread. The what=1 message is sent only after the batch is written,
                            // so a failed batch shows no success toast.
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
                        }else{
                            XToastUtil.showToast(SelecteAreaActivity.this, resultNoData.msg);
                        }
                    }

                    // The error, cancel and finish handlers are empty, so a failed request leaves
                    // the screen unchanged and shows no message.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        } else {
            // Below API 23 WRITE_CONTACTS is granted at install, so the same request and
            // contact-writing flow runs without a runtime check.
            MainFactory.selectAddFans(SelecteAreaActivity.this, agetype, sex, area_id, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    XResultNoData resultNoData = new XResultNoData(s);
                    if (resultNoData.code == 0) {
                        XToastUtil.showToast(SelecteAreaActivity.this, "加粉中");
                        XResultList<StudentEntity> xResultList = XResultList.fromJson(s, StudentEntity.class);
                        studentEntities = xResultList.data;
                        // Same background batch write as the API 23 branch. The toast goes through
                        // mHandler because it must run on the main thread.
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
                    }else{
                        XToastUtil.showToast(SelecteAreaActivity.this, resultNoData.msg);

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

    }


    /**
     * Builds one batch with three inserts per student: a raw contact, then a name row and a mobile
     * row that point back at that raw contact by its index in the batch. rawContactInsertIndex is
     * the list size just before the raw-contact insert, so with two students the raw contacts sit
     * at 0 and 3. The return value counts results, not contacts, so two students give 6. A null or
     * empty list skips applyBatch and returns 0.
     */
    private int testAddContact(List<StudentEntity> studentEntities) throws RemoteException, OperationApplicationException {
        int count = 0;
        if (studentEntities != null && studentEntities.size() > 0) {
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            for (StudentEntity studentEntity : studentEntities) {
                // 生成raw_contact
                int rawContactInsertIndex = operationList.size();
                // A null account type and name make this a local contact that is not tied to any
                // sync account.
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
                // 生成联系人名字
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, studentEntity.getName()).build());
                // 生成联系人电话
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, studentEntity.getMobile())
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build()); // 手机为2
            }
            if (operationList != null) {
                // The whole list is applied in one call through the contacts authority.
                // RemoteException or OperationApplicationException goes back to the worker thread,
                // which then sends no success message.
                ContentProviderResult[] results = getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
                if (results != null) {
                    for (ContentProviderResult result : results) {
                        Log.e("URL:" + result.uri, "cout" + result.count);
                    }
                    count = results.length;
                }
            }
        }
        return count;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. Any exception, such as missing extras, is
        // swallowed and leaves agetype as it was.
        switch (resultCode) {
            case 1:
                try {
                    Bundle b = data.getExtras(); //年龄选择页回传的数据
                    age = b.getString("age");
                    tv_age.setText(age);
                    // "80后" maps to "1", "90后" maps to "2", and any other text maps to "3".
                    if (age.equals("80后")) {
                        agetype = "1";
                    } else if (age.equals("90后")) {
                        agetype = "2";
                    } else {
                        agetype = "3";
                    }
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the sticky AreaEntity, then removes every sticky event on the default bus, so a
        // chosen area is applied only once. On later resumes areaEntity is null, and the shown
        // area and area_id keep their earlier values.
        areaEntity = EventBus.getDefault().getStickyEvent(AreaEntity.class);
        EventBus.getDefault().removeAllStickyEvents();
        if (areaEntity != null) {
            // For example, city "Hangzhou" with area name "Xihu" shows "Hangzhou,Xihu".
            tv_area.setText(city + "," + areaEntity.getArea_name());
            area_id = areaEntity.getArea_id();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate. Without it the default bus would keep a reference to
        // this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
