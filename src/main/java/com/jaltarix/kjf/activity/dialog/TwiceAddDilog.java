/*
 * Second prompt, which writes server-supplied people into the phone's contacts. On creation it
 * stores a copy of the current user with firstplace "0" and posts an EventEntity with type_type
 * "1". Tapping start calls MainFactory.addFans and parses the reply into StudentEntity items. A
 * background thread then inserts each item as a raw contact with a name and a mobile number in one
 * batch. When the batch returns normally, the thread messages mHandler, which shows a success
 * toast and closes the activity.
 */
package com.jaltarix.kjf.activity.dialog;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elvatra.jaltarix.activity.XActivity;
import com.elvatra.jaltarix.http.XResultList;
import com.elvatra.jaltarix.utils.XToastUtil;
import com.jaltarix.kjf.MyApp;
import com.jaltarix.kjf.R;
import com.jaltarix.kjf.factory.MainFactory;
import com.jaltarix.kjf.model.EventEntity;
import com.jaltarix.kjf.model.StudentEntity;
import com.jaltarix.kjf.model.TypeEntity;
import com.jaltarix.kjf.model.UserEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 第二次弹出 加粉好友
 */
@ContentView(R.layout.twiceaddfans_activity)
public class TwiceAddDilog extends XActivity {
    /**
     * Set in the addFans success callback and read by the worker thread started right after, so it
     * holds the last list fetched.
     */
    List<StudentEntity> studentEntities;
    @ViewInject(R.id.start)
    private TextView start;
    UserEntity userEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp myApp = (MyApp) x.app();
        userEntity = new UserEntity();

        // Builds a new user from getCurrentUser with the same uid, token, username, places_type and
        // groupid, but firstplace set to "0", then stores it through setUser.
        userEntity.uid = MyApp.getInstance().getCurrentUser().uid;
        userEntity.token= MyApp.getInstance().getCurrentUser().token;
        userEntity.username= MyApp.getInstance().getCurrentUser().username;
        userEntity.places_type= MyApp.getInstance().getCurrentUser().places_type;
        userEntity.groupid= MyApp.getInstance().getCurrentUser().groupid;
        userEntity.firstplace="0";
        myApp.setUser(userEntity);
        // Plain post, not sticky, so only subscribers already registered at this moment see
        // type_type "1".
        TypeEntity typeEntity =new TypeEntity();
        typeEntity.setType_type("1");
        EventEntity eventEntity =new EventEntity(EventEntity.TYPE_TYPE,typeEntity);
        EventBus.getDefault().post(eventEntity);
    }

    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.start:

                MainFactory.addFans(this, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        XToastUtil.showToast(TwiceAddDilog.this, "加粉中");
                        // data may be null or empty; testAddContact returns 0 for both, and the
                        // success message is still sent.
                        XResultList<StudentEntity> xResultList = XResultList.fromJson(s, StudentEntity.class);

                        studentEntities = xResultList.data;
                        // applyBatch blocks on a call to the contacts provider, so it runs off the
                        // main thread; the thread is not kept or joined.
                        final Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    testAddContact(studentEntities);
                                    // Sent only once the batch is written, so the dialog closes
                                    // with "加粉成功" only then.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    mHandler.sendMessage(msg);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (OperationApplicationException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        thread.start();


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

                break;

        }
    }

    /**
     * A Handler built with no Looper binds to the thread creating the activity (the main thread),
     * which lets handleMessage call finish() and show toasts safely.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    XToastUtil.showToast(TwiceAddDilog.this, "加粉成功");
                    finish();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Builds three insert operations per entity (raw contact, name row, phone row) and applies
     * them in one applyBatch. For two entities the list has six operations, and the raw contact
     * indexes are 0 and 3. Returns the number of provider results, or 0 when the list is null or
     * empty.
     */
    private int testAddContact(List<StudentEntity> studentEntities) throws RemoteException, OperationApplicationException {

        if (studentEntities == null || studentEntities.size() <= 0) {
            return 0;
        }
        int count = 0;
        //用来存储封装好的ContentProviderOperation操作对象
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();


        for (StudentEntity studentEntity : studentEntities) {
            //本联系人原始记录在操作列表中的索引，供后续数据行回引
            int rawContactInsertIndex = operations.size();
            //插入原始联系人，不关联账户
            operations.add(ContentProviderOperation
                    .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());
            //添加姓名
            operations.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)  //内容类型
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, studentEntity.getName())  //联系人名字

                    .build());
            //添加号码
            operations.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, studentEntity.getMobile())  //电话号码
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }

        if (operations != null) {
            // Each back reference is replaced at apply time by the id the referenced raw-contact
            // insert produced, so the data rows attach to the contact created in the same batch.
            ContentProviderResult[] results = getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            if (results != null) {
                for (ContentProviderResult result : results) {
                    Log.e("URL:" + result.uri, "cout" + result.count);
                }
                // This counts operations, not contacts: two entities give six results, so count is
                // 6.
                count = results.length;
            }
        }

        return count;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
