/*
 * Shows the signed-in user's profile as a list of rows: avatar, nickname, signature, gender,
 * birthday and marital status, seeded from the static UserInfo values. Tapping a row does one of
 * three things: it opens the avatar mode dialog, starts an editor screen for a result, or opens a
 * birthday picker. Editor results come back through onActivityResult and are written into adapter
 * rows by fixed index before one refresh. Birthdays are checked against today's date, captured in
 * initView into static fields, and posted to the server; the row changes only when the reply has
 * status 0. Page visits and time on the page are reported to Umeng analytics in onResume and
 * onPause.
 */
package com.prilavia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.adapter.PersonalInfoAdapter;
import com.prilavia.choosephotos.ImageGridActivity;
import com.prilavia.fragment.HeadDialog;
import com.prilavia.fragment.LbcBirthFragment;
import com.prilavia.interfer.OnBirthValueListener;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.util.Config;
import com.prilavia.util.UserInfo;
import com.prilavia.util.utils;
import com.prilavia.view.CircleImageView;
import com.prilavia.view.ToastCommom;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own listener for row clicks, birthday picker events and avatar mode dialog events,
 * so every result path ends in methods of this class.
 */
public class LbcPersonalInfoActivity extends LbcHeadLayoutActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnBirthValueListener,HeadDialog.IPicModeSelectListener {
    private LinearLayout lbcperson;
    private ListView    personlist;
    /**
     * Today's year, month and day, set in initView and used as the upper bound for a birthday.
     * They are static, so every instance shares them, and they are read through the class name
     * inside the picker callback.
     */
    private static       int    year;
    private static       int    month;
    private static       int    day;

    /**
     * Backing list for the rows; its order fixes the row indices used by the click and result
     * handlers.
     */
    ArrayList<PersonInfo> name;
    /**
     * Holder most recently bound by MenuAdapter.getView; OnPersonListener reads it at click time.
     */
    public           ViewHolder      menHoler;
    /**
     * The intent and request code are rebuilt on each row click before startActivityForResult.
     */
    private          Intent          intent;
    private          int             requestCode;
    private          PersonalInfoAdapter adapter;
    private          DisplayMetrics      metrics;
    private          int                 widthPixels;
    private          int                 heightPixels;

    private BitmapUtils bitmapUtils;

    private ToastCommom toastCommom;

    private LbcBirthFragment birthFragment;

    private HttpUtils http;
    public static final String  TEMP_PHOTO_FILE_NAME ="temp_photo.jpg";
    private             AlertDialog mHeadDialog;
    public static final int REQUEST_CODE_UPDATE_PIC =1;
    protected static final  int CAMERA_TYPE = 0;
    protected static final int DICM_TYPE =1;
    protected static final  int CANCEL_TYPE =2;
    @Override protected int getLayoutResId() {
        return R.layout.lbcpersoninfo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Toast helper shared by the birthday check and the upload callbacks, so it must exist
        // before any row can be tapped.
        toastCommom = ToastCommom.createToastConfig();
        initHeader(true, getResources().getString(R.string.lbcpersonalinfo), null, false);
        metrics = new DisplayMetrics();
        // Fills metrics with the display size; widthPixels and heightPixels are copied from it.
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
        // Image loader used to show the avatar from its address.
        bitmapUtils = new BitmapUtils(this);
        lbcperson = (LinearLayout) findViewById(R.id.lbcperson);
        personlist = (ListView) findViewById(R.id.personlist);
        name = new ArrayList<PersonInfo>();
        Log.i("headicon",UserInfo.head+"");
        // Row order sets the indices: 0 avatar (image address from UserInfo.head, empty text), 1
        // nickname, 2 signature, 3 gender, 4 birthday, 5 marital status. onItemClick and
        // onActivityResult address rows by these positions.
        name.add(new PersonInfo("头像", "", UserInfo.head));
        name.add(new PersonInfo("昵称", UserInfo.nickname, ""));
        name.add(new PersonInfo("签名", UserInfo.sign, ""));
        name.add(new PersonInfo("性别", UserInfo.gender, ""));
        name.add(new PersonInfo("生日", UserInfo.birthday, ""));
        name.add(new PersonInfo("婚恋", UserInfo.marital, ""));
        adapter = new PersonalInfoAdapter(this, name);
        personlist.setAdapter(adapter);
        personlist.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
        // Calendar.MONTH is zero-based, hence the +1. That keeps month in 1..12, matching the
        // month string that setBirthValue parses and compares.
        Calendar c = Calendar.getInstance();
         year = c.get(Calendar.YEAR);
         month = c.get(Calendar.MONTH)+1;
        day = c.get(Calendar.DATE);
        Log.i("birtttttttt","year-month-day："+year+"-"+month+"-"+day);
    }
    //================================  友盟  =============================
    @Override public void onResume() {
        super.onResume();
        // Opens the page timing here; onPause closes it with onPageEnd, so the two calls must stay
        // paired.
        MobclickAgent.onPageStart("LbcPersonalInfoActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长

    }
    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LbcPersonalInfoActivity");
        MobclickAgent.onPause(this);
    }
    /**
     * Registers this activity as the dialog's listener, so the choice returns through
     * onPicModeSelected or onDialogCancle.
     */
    private void showHeadDialog() {
        HeadDialog dialog =HeadDialog.newInstance();
        dialog.setiPicModeSelectListener(this);
        dialog.show(this.getSupportFragmentManager(), "HeadDialog");
    }
    @Override protected void onStart() {
        super.onStart();
    }

    @Override public void onBackPressed() {
        // Runs the default back handling and then finish; onBack from the header also lands here.
        super.onBackPressed();
        this.finish();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled child screens fall through without touching the
        // rows, and data is read only on this path.
        if (resultCode == RESULT_OK){
            String gender1;
            // Each request code maps to one row index. The editor's reply is read under the same
            // extra key that onItemClick used to pass the current value.
            switch (requestCode) {
                case REQUESTCODE_NICKNAME://昵称
                    String nickname = data.getStringExtra(LbcNickNameActivity.NICKNAME);
                    Log.i("Person", "nickname=" + nickname);
                    // Row 1 holds the nickname; setContent changes only the in-memory row, and the
                    // list is redrawn after the switch.
                    adapter.getItem(1).setContent(nickname);
                    break;
                case REQUESTCODE_SIGN://签名
                    String sign = data.getStringExtra(LbcSignActivity.SIGN);
                    Log.i("Person", "sign=" + sign);
                    adapter.getItem(2).setContent(sign);
                    break;
                case REQUESTCODE_GENDER://性别
                     gender1 = data.getStringExtra(LbcGenderActivity.GENDER);
                    adapter.getItem(3).setContent(gender1);
                    break;

                case REQUESTCODE_JOB://工作
                    String job = data.getStringExtra(LbcJobActivity.JOB);
                    adapter.getItem(6).setContent(job);
                    break;

                case REQUESTCODE_MARRIAGE://婚恋
                    String marriage = data.getStringExtra(LbcMarriyActivity.MARRIAGE);
                    adapter.getItem(5).setContent(marriage);
                    break;

                // The avatar comes back from the editor started by actionProfilePic. It is stored
                // as the row's image address, not its text, because the avatar row shows an image.
                case REQUESTCODE_ICON://头像
                    String ICONURL = data.getStringExtra(ImageGridActivity.ICONURL);
                    Log.i("REQUESTCODE_ICON", "sign=" + ICONURL);
                    adapter.getItem(0).setUrl(ICONURL);
                    break;
            }
            // One refresh covers every case; it also runs when the request code matches no case,
            // which changes nothing.
            adapter.notifyDataSetChanged();
        }

    }
                           //=============================== 获得用户信息 ==============================================
                            private void getUser_2() {
                                RequestParams params = utils.getHeader();

                                http = new HttpUtils();
                                http.send(HttpRequest.HttpMethod.POST, Config.domainName + "/v1/getuser",
                                        params, new RequestCallBack<String>() {//返回信息
                                            private String genderStr;

                                            @Override
                                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                                Log.i("responseInfo.result:", "nickname:" + responseInfo.result);
                                                JSONObject data = JSON.parseObject(responseInfo.result);
                                                Log.i("texssssssss", data.getIntValue("status") + "");
                                                if (data.getIntValue("status") == 0) {
                                                    Log.i("onSuccess:", "nickname");
                                                    Log.i("onSuccess:", "sign");
                                                    // getIntValue yields 0 when the key is absent, so a
                                                    // missing gender maps to 不详. A value of 1 maps to 男,
                                                    // and any other value, such as 2, maps to 女.
                                                    int gender = data.getIntValue("gender");
                                                    Log.i("onSuccess:", "gender");
                                                    if (gender == 0) {
                                                        genderStr = "不详";
                                                    } else if (gender == 1) {
                                                        genderStr = "男";
                                                    } else {
                                                        genderStr = "女";
                                                    }
                                                    Log.i("onSuccess:", "birthday++");
                                                    Log.i("onSuccess:", "birthday");
                                                    adapter.getItem(2).setContent(data.getString("nickname"));//nickname
                                                    adapter.getItem(3).setContent(data.getString("sign"));//sign
                                                    adapter.getItem(4).setContent(genderStr);// genderStr
                                                    adapter.getItem(5).setContent(data.getString("birthday"));//birthday
                                                    adapter.getItem(6).setContent(data.getString("job"));//job
                                                    adapter.getItem(8).setContent(data.getString("marriage"));//marriage
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }

                                            @Override
                                            public void onFailure(HttpException error, String msg) {
                                            }
                                        });
                            }

    /**
     * Distinct codes let onActivityResult tell the child screens apart. A birthday change goes
     * through the picker and uploadBirth, not through a child screen result.
     */
    private static final int REQUESTCODE_NICKNAME = 10001;
    private static final int REQUESTCODE_SIGN = 10002;
    private static final int REQUESTCODE_GENDER = 10003;
    private static final int REQUESTCODE_BIRTHDAY = 10004;
    private static final int REQUESTCODE_JOB = 10005;
    private static final int REQUESTCODE_MARRIAGE = 10006;
    private static final int REQUESTCODE_ICON = 10007;

    /**
     * Dispatches by row position. Each editor row sends the row's current text as the starting
     * value and waits for a result under its own request code.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0://头像
                showHeadDialog();
                break;
            case 1://昵称
                intent = new Intent(this, LbcNickNameActivity.class);
                intent.putExtra(LbcNickNameActivity.NICKNAME, adapter.getItem(1).getContent());
                requestCode =REQUESTCODE_NICKNAME;
                startActivityForResult(intent, requestCode);
                break;
            case 2://签名
                intent = new Intent(this, LbcSignActivity.class);
                intent.putExtra(LbcSignActivity.SIGN, adapter.getItem(2).getContent());
                requestCode=REQUESTCODE_SIGN;
                startActivityForResult(intent, requestCode);
                break;
            case 3://性别
                intent = new Intent(this, LbcGenderActivity.class);
                intent.putExtra(LbcGenderActivity.GENDER, adapter.getItem(3).getContent());
                requestCode=REQUESTCODE_GENDER;
                startActivityForResult(intent, requestCode);
                break;

            case 4://生日
                // Splits the birthday text on its first and last dash. For a four-digit year the
                // first dash is at index 4, so the year is characters 0 to 3. The month lies
                // between the two dashes and the day follows the last dash, which lets one- or
                // two-digit parts work alike. Text without two dashes or with non-numeric parts
                // makes substring or Integer.valueOf throw.
                String ymd = adapter.getItem(4).getContent();
                List<Object> ymdobj = new ArrayList<>();
                if (!TextUtils.isEmpty(ymd)) {
                    ymdobj.add(Integer.valueOf(ymd.substring(0, ymd.indexOf("-"))));
                    Log.i("birth", ymd.substring(ymd.indexOf("-") + 1, ymd.lastIndexOf("-") - 1));
                    ymdobj.add(Integer.valueOf(ymd.substring(ymd.indexOf("-") + 1, ymd.lastIndexOf("-"))));
                    ymdobj.add(Integer.valueOf(ymd.substring(ymd.lastIndexOf("-") + 1, ymd.length())));
                }
                // Called even when no birthday is set, in which case the picker receives an empty
                // list instead of three numbers.
                showBirthPicker(ymdobj);
                break;
            case 5://婚恋
                intent = new Intent(this, LbcMarriyActivity.class);
                intent.putExtra(LbcMarriyActivity.MARRIAGE, adapter.getItem(5).getContent());
                requestCode=REQUESTCODE_MARRIAGE;
                startActivityForResult(intent, requestCode);
                break;
        }
    }

    @Override public void onCameraSwitch() {

    }

    @Override public void onCameraSet() {

    }

    @Override public void onCameraFlash() {

    }

    @Override public void offCameraFlash() {

    }

    @Override public void onBack() {
        onBackPressed();
    }

    @Override public void onNext() {

    }

    /**
     * This check matches calBackDialog in showBirthPicker, so change both together.
     */
    @Override public void setBirthValue(LbcBirthFragment dialog,String year, String month, String day) {
        Log.i("setBirthValue", "setBirthValue"+year + "-" + month + "-" + day);
        // The date is compared part by part against today. With today stored as Y, M, D: a pick of
        // Y+1 is rejected, Y with month M+1 is rejected, Y, M, D+1 is rejected, and Y, M, D or any
        // earlier year is uploaded. A non-numeric part makes parseInt throw.
        if (Integer.parseInt(year) > LbcPersonalInfoActivity.year) {
            toastCommom.ToastShow(getBaseContext(), null, "生日大于当前时间不符合规范");
        } else if (Integer.parseInt(year) == LbcPersonalInfoActivity.year) {
            if (Integer.parseInt(month) > LbcPersonalInfoActivity.month) {
                toastCommom.ToastShow(getBaseContext(), null, "生日大于当前时间不符合规范");
            } else if (Integer.parseInt(month) == LbcPersonalInfoActivity.month
                    && Integer.parseInt(day) > LbcPersonalInfoActivity.day) {
                toastCommom.ToastShow(getBaseContext(), null, "生日大于当前时间不符合规范");
            } else {
                Log.i("setBirthValue", "uploadBirth"+year + "-" + month + "-" + day);
                uploadBirth(year, month, day);
            }
        } else {
            uploadBirth(year, month, day);
        }
    }
                                    //=========================  修改用户生日  ================================================
                                    private void uploadBirth(final String year, final String month, final String day) {
                                        // Sends the birthday as the three strings joined with
                                        // dashes, exactly as given and without padding. The
                                        // birthday row later parses that same dash format.
                                        RequestParams params = utils.getHeader();
                                        params.addBodyParameter("birthday", year + "-" + month + "-" + day);
                                        XutilManager.lbcPost(Config.domainName + "/v1/modifyuserinfo", params,
                                                new RequestCallBack<String>() {
                                                    @Override
                                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                                        Log.i("birthday", "birthday:" + responseInfo.result);
                                                        JSONObject data = JSON.parseObject(responseInfo.result);
                                                        if (data.getIntValue("status") == 0) {
                                                            // The row is updated only after the server confirms,
                                                            // so a rejected change keeps the old text on screen.
                                                            adapter.getItem(4).setContent(year + "-" + month + "-" + day);
                                                            adapter.notifyDataSetChanged();
                                                            toastCommom.ToastShow(getBaseContext(), null, "保存成功");
                                                        } else if (1 == data.getIntValue("status")) {

                                                            toastCommom.ToastShow(getBaseContext(), null, data.getString("msg"));
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(HttpException error, String msg) {
                                                        // Transport failures show the error text that xUtils
                                                        // supplies.
                                                        toastCommom.ToastShow(getBaseContext(), null, msg);
                                                    }
                                                });
                                    }

    @Override public void setCancel() {
        // birthFragment is set only in showBirthPicker, so this relies on the picker having been
        // opened from the birthday row.
        birthFragment.dismiss();
    }

    @Override public void onClick(View v) {

    }

    /**
     * Only the mode "Camera", in any letter case, gives the camera action; every other mode string
     * is treated as gallery.
     */
    @Override public void onPicModeSelected(HeadDialog dialog,String mode) {
        actionProfilePic(mode.equalsIgnoreCase("Camera") ? "action-camera" : "action-gallery");
        // dismissAllowingStateLoss lets the dialog close even after the activity's state has been
        // saved, where a plain dismiss would throw.
        dialog.dismissAllowingStateLoss();
    }

    @Override public void onDialogCancle(HeadDialog dialog) {
        dialog.dismiss();
    }
    /**
     * Starts the avatar editor with the chosen action under ACTION. Its result returns under
     * REQUESTCODE_ICON and updates row 0 in onActivityResult.
     */
    private void actionProfilePic(String action) {
        Intent intent = new Intent(LbcPersonalInfoActivity.this, LbcHeadIconEditActivity.class);
        intent.putExtra("ACTION", action);
        startActivityForResult(intent, REQUESTCODE_ICON);
    }
                                    private void showBirthPicker(List<Object> ymdobj) {
                                        // Cancels any earlier picker first, so at most one is open
                                        // and birthFragment always points to the newest one, which
                                        // setCancel dismisses.
                                        if (birthFragment != null) {
                                            birthFragment.cancel();
                                        }
                                        // This callback applies the same not-after-today rule as
                                        // setBirthValue before uploading, so whichever path the
                                        // picker uses, the same check runs.
                                        birthFragment = new LbcBirthFragment(this, ymdobj,new LbcBirthFragment.CallBackDialog() {
                                            @Override public void calBackDialog(String year, String month, String day) {
                                                if (Integer.parseInt(year) > LbcPersonalInfoActivity.year) {
                                                    toastCommom.ToastShow(getBaseContext(), null, "生日大于当前时间不符合规范");
                                                } else if (Integer.parseInt(year) == LbcPersonalInfoActivity.year) {
                                                    if (Integer.parseInt(month) > LbcPersonalInfoActivity.month) {
                                                        toastCommom.ToastShow(getBaseContext(), null, "生日大于当前时间不符合规范");
                                                    } else if (Integer.parseInt(month) == LbcPersonalInfoActivity.month
                                                            && Integer.parseInt(day) > LbcPersonalInfoActivity.day) {
                                                        toastCommom.ToastShow(getBaseContext(), null, "生日大于当前时间不符合规范");
                                                    } else {
                                                        Log.i("setBirthValue", "uploadBirth"+year + "-" + month + "-" + day);
                                                        uploadBirth(year, month, day);
                                                    }
                                                } else {
                                                    uploadBirth(year, month, day);
                                                }
                                            }
                                        });
                                        // The picker is shown only after the callback is attached,
                                        // so a confirmed date cannot arrive with nowhere to go.
                                        birthFragment.open();
                                    }

    /**
     * List adapter that sizes and fills each row by position. It uses the outer bitmapUtils and
     * writes each bound holder into the outer menHoler field.
     */
    public class MenuAdapter extends BaseAdapter {
        public Intent intent;
        public int requestCode;
        private ArrayList<PersonInfo> name = new ArrayList<PersonInfo>();

        public MenuAdapter(Context context, ArrayList<PersonInfo> name) {
            this.name = name;
        }

        @Override public int getCount() {
            return name.size();
        }


        @Override public PersonInfo getItem(int position) {
            return name.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and caches child views once per row view; a recycled view gets its holder
            // back from the tag.
            if (convertView == null) {
                menHoler = new ViewHolder();
                convertView = LayoutInflater.from(LbcPersonalInfoActivity.this).inflate(R.layout.personinfoitem01, null);
                menHoler.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                menHoler.icon = (CircleImageView) convertView.findViewById(R.id.touxiang);
                menHoler.iconbt = (ImageButton) convertView.findViewById(R.id.iconbt);
                menHoler.contentView = (TextView) convertView.findViewById(R.id.menucontent);
                menHoler.name = (TextView) convertView.findViewById(R.id.menuname);
                convertView.setTag(menHoler);
            } else {
                menHoler = (ViewHolder) convertView.getTag();
            }
            PersonInfo namebean = getItem(position);
            // Avatar row: 80dp tall, label pinned left with a 30dp margin, and a 60dp square image
            // placed left of iconbt with a 25dp right margin. The text view is made invisible but
            // still takes its space.
            if (position == 0) {
                // avatar row: taller, shows the round image instead of the text
                menHoler.layout.setVisibility(View.VISIBLE);
                menHoler.icon.setVisibility(View.VISIBLE);
                menHoler.layout.setLayoutParams(
                        new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, utils.dip2px(getApplicationContext(), 80)));
                RelativeLayout.LayoutParams layout_Params =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layout_Params.addRule(RelativeLayout.CENTER_VERTICAL);
                layout_Params.leftMargin = utils.dip2px(getApplicationContext(), 30);
                menHoler.name.setLayoutParams(layout_Params);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(utils.dip2px(getApplicationContext(), 60),
                        utils.dip2px(getApplicationContext(), 60));
                layoutParams.addRule(RelativeLayout.LEFT_OF, menHoler.iconbt.getId());
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.rightMargin = utils.dip2px(getApplicationContext(), 25);
                menHoler.icon.setLayoutParams(layoutParams);
                menHoler.contentView.setVisibility(View.INVISIBLE);
                // If the avatar address cannot be loaded, the default drawable is shown.
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.touxiang);
                bitmapUtils.display(menHoler.icon,namebean.getUrl());//avatar
            } else
            if (1 == position) {
                menHoler.layout.setVisibility(View.INVISIBLE);
                menHoler.layout.setLayoutParams(
                        new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, utils.dip2px(getApplicationContext(), 30)));
            }
            else if (7 == position) {
                menHoler.icon.setVisibility(View.INVISIBLE);
                menHoler.layout.setVisibility(View.INVISIBLE);
                menHoler.layout.setLayoutParams(
                        new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, utils.dip2px(getApplicationContext(), 15)));
            }
            else if (8 == position || 2 == position || 4 == position || 5 == position || 6 == position) {
                menHoler.layout.setVisibility(View.VISIBLE);
                menHoler.layout.setLayoutParams(
                        new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, utils.dip2px(getApplicationContext(), 50)));

                menHoler.icon.setVisibility(View.INVISIBLE);
                Log.i("getContent", "namebean.getContent()" + namebean.getContent());
                menHoler.contentView.setVisibility(View.VISIBLE);
                menHoler.contentView.setText(namebean.getContent());
            } else {
                menHoler.layout.setVisibility(View.VISIBLE);
                menHoler.contentView.setText(namebean.getContent());
            }
            // Every row gets its label and a fresh click listener for iconbt on each bind.
            menHoler.name.setText(namebean.getMenu());
            menHoler.iconbt.setOnClickListener(new OnPersonListener(position));
            return convertView;
        }

        /**
         * Ignores the position it is given. At click time it compares the clicked view's id with
         * iconbt in the most recently bound holder, and it does nothing in either case.
         */
        public class OnPersonListener implements View.OnClickListener {
            public OnPersonListener(int position) {

            }

            @Override public void onClick(View v) {
                int id = v.getId();
                if (id == menHoler.iconbt.getId()) {

                } else {
                    return;
                }
            }

        }
    }

    /**
     * Caches the five child views of one row so getView does not search for them again when a view
     * is reused.
     */
    static class ViewHolder {
        RelativeLayout layout;
        CircleImageView icon;
        ImageButton iconbt;
        TextView name;
        TextView contentView;
    }
}
