/*
 * Runs the checkout screen: it shows a total built from the starting intent, gets a delivery
 * address and an invoice company from two child screens, and tracks which of three payment options
 * is chosen. Clicks on every view that listens end up in onClick, which either starts a child
 * screen, moves a payment or fee checkmark, or, for the pay button, runs a chain of checks. Child
 * screens report back through onActivityResult, keyed by request code 200 or 201. Once an address
 * is set and a payment option is picked, a password dialog opens, and an entry of at least six
 * characters opens the success screen.
 */
package com.prilavia.mall;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.view.wheel.MyDialog;
import com.brataro.common.view.LightToastView;
import com.prilavia.R;

/**
 * onClick tells click sources apart by comparing the clicked view with the fields that initView
 * fills, so each listener set in initView needs a matching branch there.
 */
public class MallPayActivity extends InitHeadActivity implements View.OnClickListener {

    private TextView pay;// 去付款
    /**
     * Stays visible until an address result arrives, and the pay button reads its visibility to
     * decide whether an address has been given.
     */
    private TextView addUserInfo;// 添加收货信息
    private LinearLayout addUserInfoLayout;// 添加收货信息
    private TextView nameAndPhone;
    private TextView address;

    private ImageView myPurse;// 我的钱包
    private LinearLayout myPurserLayout;// 我的钱包layout

    private ImageView aliPay;// 支付宝
    private LinearLayout aliPayLayout;// 支付宝layout

    private ImageView needService;// 需要客服
    private LinearLayout needServiceLayout;// 需要客服layout

    private TextView type;// 送货地址类型
    private TextView expressCharge;// 运费

    private ImageView daofu;// 到付运费
    private TextView allExpressCharge;// 包邮的全部运费
    private LinearLayout kuaidifeiLayout;// 到付和物流费layout
    private ImageView kuaidifei;// 物流运费

    private TextView company;// 单位
    private ImageView taitou;// 是否添加发票

    private TextView discount;// 折扣
    private TextView fandian;// 可返点 XX元
    private TextView allMoney;// 实付款 XXX元

    /**
     * Each dialog field holds the latest dialog opened of its kind. Opening a new one cancels the
     * previous one first, and the dialog's own buttons cancel it through this field.
     */
    private MyDialog myDialog;
    private MyDialog pwdDialog;
    // 1支付宝；0我的钱包;2需要服务
    private int payMethod = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.mall_pay_layout;
    }

    @Override
    protected void initView() {
        initHeader(getResources().getString(R.string.mall_pay));
        addUserInfo = (TextView) findViewById(R.id.add_info);
        nameAndPhone = (TextView) findViewById(R.id.name_and_phone);
        address = (TextView) findViewById(R.id.detail_address);
        addUserInfoLayout = (LinearLayout) findViewById(R.id.user_info_layout);
        addUserInfoLayout.setOnClickListener(this);

        myPurse = (ImageView) findViewById(R.id.check_my_purse);
        myPurserLayout = (LinearLayout) findViewById(R.id.my_purse_layout);
        myPurserLayout.setOnClickListener(this);

        aliPay = (ImageView) findViewById(R.id.check_pay_zfb);
        aliPayLayout = (LinearLayout) findViewById(R.id.pay_zfb_layout);
        aliPayLayout.setOnClickListener(this);

        needService = (ImageView) findViewById(R.id.check_pay_kf);
        needServiceLayout = (LinearLayout) findViewById(R.id.need_service_layout);
        needServiceLayout.setOnClickListener(this);

        type = (TextView) findViewById(R.id.address_type);
        expressCharge = (TextView) findViewById(R.id.express_charge);
        daofu = (ImageView) findViewById(R.id.check_dao_fu);// 到付运费
        // The fee checkmarks listen on the images themselves, while the payment options listen on
        // their whole row layouts.
        daofu.setOnClickListener(this);

        kuaidifei = (ImageView) findViewById(R.id.check_yun_fei);// 物流运费
        kuaidifei.setOnClickListener(this);

        allExpressCharge = (TextView) findViewById(R.id.all_express_charge);
        kuaidifeiLayout = (LinearLayout) findViewById(R.id.yun_fei_layout);

        company = (TextView) findViewById(R.id.company);
        company.setOnClickListener(this);
        taitou = (ImageView) findViewById(R.id.check_distribution);

        discount = (TextView) findViewById(R.id.discount_after_discount);
        fandian = (TextView) findViewById(R.id.fan_dian);
        allMoney = (TextView) findViewById(R.id.all_money);

        Intent intent = getIntent();
        if (intent != null) {
            // The total is the integer extra "money" plus 210, with "money" taken as 0 when
            // absent; for example, money 1000 gives "￥1210元".
            allMoney.setText("￥" + (intent.getIntExtra("money", 0) + 210) + "元");
        }

        pay = (TextView) findViewById(R.id.go_to_pay);
        pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Request codes 200 (address) and 201 (invoice company) are the values onActivityResult
        // dispatches on, so both places must change together.
        if (v == addUserInfoLayout) {
            Intent intent = new Intent(MallPayActivity.this, MallReceivingInformationActivity.class);
            startActivityForResult(intent, 200);
        } else if (v == myPurserLayout) {// 我的钱包
            setPayType(0);
        } else if (v == aliPayLayout) {
            setPayType(1);
        } else if (v == needServiceLayout) {
            setPayType(2);
        } else if (v == daofu) {// 到付运费
            setFeeType(true);
        } else if (v == kuaidifei) {// 物流运费
            setFeeType(false);
        } else if (v == company) {
            Intent intent = new Intent(MallPayActivity.this, MallTaiTouActivity.class);
            startActivityForResult(intent, 201);
        } else if (v == pay) {
            // The checks run in order: first, no address yet (the add prompt is still visible);
            // then no payment option (payMethod is still -1); only after both pass does the
            // password dialog open. Each failed check shows a one-button message dialog.
            if (addUserInfo.getVisibility() == View.VISIBLE) {
                showMyDialog(getResources().getString(R.string.mall_iput_user_info_msg));
            } else if (payMethod == -1) {
                showMyDialog(getResources().getString(R.string.mall_selector_pay_method_msg));
            } else {
                showPwdDialog();
            }
        }
    }

    /**
     * Shows _message in a one-button dialog whose OK button cancels it through the myDialog field.
     * Any earlier message dialog is cancelled first, so the field refers to the latest one.
     */
    private void showMyDialog(final String _message) {
        if (myDialog != null) {
            myDialog.cancel();
        }
        myDialog = new MyDialog(this, R.layout.mall_toast_dialog) {

            @Override
            public void initSetting(Window window) {
                TextView message = (TextView) window.findViewById(R.id.message);
                message.setText(_message);
                TextView ok = (TextView) window.findViewById(R.id.ok);

                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MallPayActivity.this.myDialog.cancel();
                    }
                });
            }

        };
        myDialog.open();
    }

    private void showPwdDialog() {
        if (pwdDialog != null) {
            pwdDialog.cancel();
        }
        pwdDialog = new MyDialog(this, R.layout.mall_dialog_input_pwd) {
            // pwdLength is a field of the anonymous dialog, so each new password dialog starts at
            // 0, and the text watcher and the OK handler share the same count.
            int pwdLength = 0;

            @Override
            public void initSetting(Window window) {
                final ImageView pwd1 = (ImageView) window.findViewById(R.id.pwd_1);
                final ImageView pwd2 = (ImageView) window.findViewById(R.id.pwd_2);
                final ImageView pwd3 = (ImageView) window.findViewById(R.id.pwd_3);
                final ImageView pwd4 = (ImageView) window.findViewById(R.id.pwd_4);
                final ImageView pwd5 = (ImageView) window.findViewById(R.id.pwd_5);
                final ImageView pwd6 = (ImageView) window.findViewById(R.id.pwd_6);

                EditText pwdEdt = (EditText) window.findViewById(R.id.message_edt);
                TextView cancel = (TextView) window.findViewById(R.id.cancel);
                TextView ok = (TextView) window.findViewById(R.id.ok);

                pwdEdt.setCursorVisible(false);
                pwdEdt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // 按输入长度显示密码圆点
                        pwd1.setVisibility(View.INVISIBLE);
                        pwd2.setVisibility(View.INVISIBLE);
                        pwd3.setVisibility(View.INVISIBLE);
                        pwd4.setVisibility(View.INVISIBLE);
                        pwd5.setVisibility(View.INVISIBLE);
                        pwd6.setVisibility(View.INVISIBLE);

                        // Because no case breaks until case 1, a length n shows dots 1 to n; for
                        // example, 4 lights pwd4 down to pwd1. A length of 0 or more than 6
                        // reaches default and leaves all six dots hidden.
                        int num = s.length();
                        pwdLength = num;
                        switch (num) {
                        case 6:
                            pwd6.setVisibility(View.VISIBLE);
                        case 5:
                            pwd5.setVisibility(View.VISIBLE);
                        case 4:
                            pwd4.setVisibility(View.VISIBLE);
                        case 3:
                            pwd3.setVisibility(View.VISIBLE);
                        case 2:
                            pwd2.setVisibility(View.VISIBLE);
                        case 1:
                            pwd1.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MallPayActivity.this.pwdDialog.cancel();
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the length recorded by the watcher is checked. At 6 or more, the
                        // success screen starts and then the dialog is cancelled; this screen is
                        // not finished, so it stays underneath.
                        if (pwdLength < 6) {
                            LightToastView.showToast(MallPayActivity.this, "请输入6位密码");
                        } else {
                            // 展示支付成功页面
                            showMallPaySuccessActivity();
                            MallPayActivity.this.pwdDialog.cancel();
                        }
                    }
                });
            }

        };
        pwdDialog.open();
    }

    private void showMallPaySuccessActivity() {
        Intent intent = new Intent(MallPayActivity.this, MallPaySuccessActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both results need non-null data, and resultCode is not checked. An address result hides
        // the add prompt, which lets the pay button pass its first check; the texts come from the
        // extras "nameAndPhone" and "address", the keys MallReceivingInformationActivity puts in
        // its result.
        if (null != data) {
            if (requestCode == 200) {
                addUserInfo.setVisibility(View.GONE);
                String nameAndPhoneString = data.getStringExtra("nameAndPhone");
                nameAndPhone.setText(nameAndPhoneString);
                String addressString = data.getStringExtra("address");
                address.setText(addressString);
            } else if (requestCode == 201) {
                String cName = data.getStringExtra("company");
                company.setText(cName);
            }
        }

    }

    /**
     * 设置运费类型
     * 
     * @param isDaoFu
     *            是否到付
     */
    private void setFeeType(boolean isDaoFu) {
        // Gives one fee option the selected drawable and the other the normal one. The choice
        // lives only in the images, and no field or total changes.
        int norID = R.drawable.mall_xz_normal;
        int selID = R.drawable.mall_pay_jxs_narmal;
        if (isDaoFu) {
            daofu.setImageDrawable(getResources().getDrawable(selID));
            kuaidifei.setImageDrawable(getResources().getDrawable(norID));
        } else {
            daofu.setImageDrawable(getResources().getDrawable(norID));
            kuaidifei.setImageDrawable(getResources().getDrawable(selID));
        }
    }

    /**
     * All three images are reset first, so after a call with 0, 1 or 2 exactly one shows as
     * selected and payMethod matches it. Any other value leaves all three unchecked and payMethod
     * unchanged.
     */
    private void setPayType(int payType) {
        int norID = R.drawable.mall_xz_normal;
        int selID = R.drawable.mall_pay_jxs_narmal;
        // 把所有按钮置于未选中状态
        myPurse.setImageDrawable(getResources().getDrawable(norID));
        aliPay.setImageDrawable(getResources().getDrawable(norID));
        needService.setImageDrawable(getResources().getDrawable(norID));

        // 选中1个按钮
        switch (payType) {
        case 0:
            payMethod = 0;
            myPurse.setImageDrawable(getResources().getDrawable(selID));
            break;
        case 1:
            payMethod = 1;
            aliPay.setImageDrawable(getResources().getDrawable(selID));
            break;
        case 2:
            payMethod = 2;
            needService.setImageDrawable(getResources().getDrawable(selID));
            break;
        default:
            break;
        }
    }
}
