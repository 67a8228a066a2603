/*
 * Lists delivery addresses as rows held in listData, with one row marked by selectedItem, and
 * returns an address to the caller when a row is tapped. onResume runs initData each time: on the
 * first run it seeds three rows and builds the adapter, and on every run it posts an address list
 * request whose reply is checked for status, logged and shown as a toast. Each bound row gets
 * handlers to select it, edit it, or delete it after a confirm dialog. The new-address header
 * button and the edit button both open the new-address screen for a result. Adding, deleting and
 * selecting all change listData or selectedItem and then call notifyDataSetChanged.
 */
package com.prilavia.mall;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brataro.common.utils.DataAdapter;
import com.prilavia.view.wheel.MyDialog;
import com.brataro.common.view.LightToastView;
import com.prilavia.R;
import com.prilavia.bean.ShopingCartBean;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.util.Config;
import com.prilavia.util.utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class MallReceivingInformationActivity extends InitHeadActivity implements AdapterView.OnItemClickListener {
    private TextView head_btn;
    private ListView listView;
    private List<Object> listData = new ArrayList<Object>();
    private DataAdapter listAdapter;
    private DataAdapter.InitViewData initData;
    private MyDialog myDialog;
    /**
     * -1 means no row is selected; otherwise this is the index of the row drawn with the selected
     * image. The delete dialog below keeps it in step with removals.
     */
    private int selectedItem = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.mall_receiving_infomation;
    }

    @Override
    protected void initView() {
        initHeader(getResources().getString(R.string.mall_receiving_infomation));
        head_btn = (TextView) findViewById(R.id.head_btn);
        head_btn.setVisibility(View.VISIBLE);
        head_btn.setText(getResources().getString(R.string.mall_new_address));
        head_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Uses REQUEST_NEW_USER_INFO as the request code, the only code onActivityResult
                // acts on.
                showMallNewReceivingInfoActivity(MallConstant.REQUEST_NEW_USER_INFO);
            }
        });
        listView = (ListView) findViewById(R.id.list);
    }

    /*** 
     * 显示【新建收货地址页面】;
     */
    private void showMallNewReceivingInfoActivity(int requestNewUserInfo) {
        Intent intent = new Intent(this, MallNewReceivingInfoActivity.class);
        startActivityForResult(intent, requestNewUserInfo);
    }

    @Override
    protected void onResume() {
        // This runs on every resume: the address list is requested each time the screen comes
        // back to the front, and the rows and adapter are built on the first resume only.
        initData();
        super.onResume();
    }

    /**
     * Builds the row binder and the adapter over listData. initData calls this only while
     * listAdapter is still null, and it needs the listView found in initView.
     */
    private void initListView() {
        initData = new DataAdapter.InitViewData() {

            @Override
            public void initViewData(View _convertView, final List<Object> _objList, final int _position) {
                // The handlers are set anew each time a row is bound, and each captures the
                // _position of that bind.
                final ImageView option = (ImageView) _convertView.findViewById(R.id.default_address);
                // 姓名手机号码
                TextView nameAndPhone = (TextView) _convertView.findViewById(R.id.name_and_phone);
                // 详细地址
                TextView detailAddress = (TextView) _convertView.findViewById(R.id.detail_address);
                // 编辑键
                ImageView edit = (ImageView) _convertView.findViewById(R.id.edit);
                // 删除键
                ImageView delete = (ImageView) _convertView.findViewById(R.id.delete);

                edit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Here the row's position is used as the request code, while
                        // onActivityResult only reacts to REQUEST_NEW_USER_INFO.
                        showMallNewReceivingInfoActivity(_position);
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showMyDialog(_position);
                    }
                });
                option.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stores the position and notifies the adapter; the drawable for each row
                        // is then picked below by comparing its position with selectedItem.
                        // Tapping the check image returns no result, unlike tapping the row.
                        selectedItem = _position;
                        listAdapter.notifyDataSetChanged();
                    }
                });
                if (_position == selectedItem) {
                    option.setImageDrawable(MallReceivingInformationActivity.this.
                            getResources().getDrawable(R.drawable.mall_pay_jxs_narmal));
                } else {
                    option.setImageDrawable(MallReceivingInformationActivity.this.
                            getResources().getDrawable(R.drawable.mall_xz_normal));
                }
            }
        };

        listAdapter = new DataAdapter(this, listData, R.layout.mall_receiving_infomation_list_item, initData);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 把收货信息返回给上一个页面
        Intent intent = getIntent();
        intent.putExtra("nameAndPhone", "王五    13000000000");
        intent.putExtra("address", "示例市示例区示例路1号");
        setResult(MallConstant.RESULT_CODE, intent);
        finish();

    }

    /* 弹出确认删除对话框 */
    private void showMyDialog(final int _position) {
        // Only one confirm dialog is kept: an open one is cancelled before a new one for _position
        // takes its place in myDialog.
        if (myDialog != null) {
            myDialog.cancel();
        }
        myDialog = new MyDialog(this, R.layout.mall_dialog_two_button) {
            @Override
            public void initSetting(Window window) {
                TextView message = (TextView) window.findViewById(R.id.message);

                TextView ok = (TextView) window.findViewById(R.id.ok);
                TextView cancel = (TextView) window.findViewById(R.id.cancel);
                message.setText(MallReceivingInformationActivity.this.getResources()
                        .getString(R.string.mall_delete_address_message));
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes the row by the position captured when it was bound; the selection
                        // follows its row, or is cleared with it.
                        listData.remove(_position);
                        if (_position < selectedItem) {
                            selectedItem--;
                        } else if (_position == selectedItem) {
                            selectedItem = -1;
                        }
                        listAdapter.notifyDataSetChanged();
                        MallReceivingInformationActivity.this.myDialog.cancel();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MallReceivingInformationActivity.this.myDialog.cancel();
                    }
                });
            }
        };
        myDialog.open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data) {
            if (requestCode == MallConstant.REQUEST_NEW_USER_INFO) {
                // Adds one empty row. onActivityResult is delivered before onResume, which keeps
                // the rows.
                listData.add("");
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initData() {
        // Fills the list with three empty rows and builds the adapter, once, so rows added or
        // deleted since stay. The rows draw only from the item layout and selectedItem.
        if (listAdapter == null) {
            listData.clear();
            for (int i = 0; i < 3; i++) {
                listData.add("");
            }
            initListView();
        }

        // Posts to /v1/addresslist under Config.domainName with the params from utils.getHeader.
        // This runs on every resume, even when the existing rows are kept.
        RequestParams params = utils.getHeader();
        XutilManager.getInstance();
        XutilManager.lbcPost(Config.domainName + "/v1/addresslist", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("responseInfo.result:", "MallShopingCartActivity=" + responseInfo.toString());
                        utils.logcat(responseInfo.result);
                        String str = responseInfo.result;
                        JSONObject data = JSON.parseObject(str);

                        // fastjson's getIntValue gives 0 when status is missing, so such a reply
                        // takes the first branch. A status other than 0 or 1 shows nothing.
                        int status = data.getIntValue("status");
                        if (status == 0) {
                            ShopingCartBean bean = JSON.parseObject(str, ShopingCartBean.class);
                            if (bean != null && bean.getList() != null) {
                                Log.i("responseInfo.result:", "bean.getList()--" + bean.getList().toString());
                                Log.i("MallShopingCartActivity", "List=" + bean.getList());
                            }
                            LightToastView.showToast(MallReceivingInformationActivity.this, data.getString("msg"));
                        } else if (1 == status) {
                            LightToastView.showToast(MallReceivingInformationActivity.this, data.getString("msg"));
                            utils.logcat(data.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure, the message passed to the callback is shown and logged, and
                        // the existing rows are left as they are.
                        LightToastView.showToast(MallReceivingInformationActivity.this, msg);
                        utils.logcat(msg);
                    }
                });

    }
}
