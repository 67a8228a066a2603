/*
 * Lets the user type a device identifier instead of scanning it, in one of two modes chosen by the
 * which argument. In mode 0 the text must start with "NB" and is passed to the host as the first
 * string of ReadIDInter.setPassword. In any other mode, any non-empty text is passed as the second
 * string. Invalid input shows a ZxingScanDialog with an error string, which onDialogCancle closes.
 * The DecodeHandlerInterface methods return null or do nothing, because this screen uses no
 * camera.
 */
package com.prilavia.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallalix.zxing.camera.CameraManager;
import com.tallalix.zxing.decode.DecodeHandlerInterface;
import com.google.zxing.Result;
import com.prilavia.R;
import com.prilavia.interfer.ReadIDInter;
import com.umeng.analytics.MobclickAgent;

public class Manual_InputFragement extends Fragment implements
        ZxingScanDialog.IPicModeSelectListener, DecodeHandlerInterface, View.OnClickListener {
    /**
     * Mode from the arguments: 0 expects an "NB" identifier, and any other value accepts any
     * non-empty text.
     */
    private int which;
    private AlertDialog alertDialog;
    private String product_id, activate_id;
    private Button activite;
    private TextView lbcuserbook;
    private EditText lbc_car_id, passed;
    /**
     * Host activity, cast in onAttach; the host must implement ReadIDInter.
     */
    ReadIDInter mReadIdInter;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mReadIdInter = (ReadIDInter) activity;
    }
    /**
     * 记录fragment界面
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Manual_InputFragement");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Manual_InputFragement");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.binddevice, null);
        activite = (Button) view.findViewById(R.id.activite);
        lbc_car_id = (EditText) view.findViewById(R.id.lbc_car_id);
        activite.setOnClickListener(this);
        // which, title and hint come from newInstance; if the fragment is created without
        // arguments, getArguments() returns null and this line throws.
        which = getArguments().getInt("which");
        Log.i("which", which + "");
        lbcuserbook = (TextView) view.findViewById(R.id.lbcuserbook);
        Log.i("onActivited", "--" + getArguments().getString("hint"));

        SpannableStringBuilder style = new SpannableStringBuilder(
                getArguments().getString("title") == null ? "" : getArguments()
                        .getString("title"));
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.pw_register));

        // Colours the last seven characters of the title in mode 0 and the last five otherwise.
        // The title must be non-null and at least that long; for example, a 10-character title in
        // mode 0 gets characters 3 to 9 coloured.
        if (getArguments().getInt("which") == 0) {
            style.setSpan(redSpan, getArguments().getString("title").length() - 7,
                    getArguments().getString("title").length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lbcuserbook.setText(style);
        }
        else
        {
            style.setSpan(redSpan, getArguments().getString("title").length() - 5,
                    getArguments().getString("title").length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lbcuserbook.setText(style);
        }
        // A missing hint becomes an empty hint.
        lbc_car_id
                .setHint(getArguments().getString("hint") == null ? "" : getArguments().getString("hint"));

        return view;
    }

    /**
     * 输入绑定密码界面
     */
    private void createDailog() {
        // 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Builds the bind-password dialog without showing it. Confirm only dismisses it, while
        // cancel also restores activite's red background and enables it again.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.passwordlayout, null);
        builder.setTitle("请输入绑定密码");
        passed = (EditText) view.findViewById(R.id.passed);
        builder.setView(view);
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();
                activite.setBackgroundResource(R.drawable.yuanjian_red);
                activite.setEnabled(true);
            }
        });
        // Kept in a field so the dialog can be shown later.
        alertDialog = builder.create();
    }
    @Override
    public void onClick(View v) {
        Log.i("itestqqq", getArguments().getInt("which") + "");
        if (getArguments().getInt("which") == 0) {

            // Mode 0 needs at least two characters beginning with uppercase "NB": "NB123" passes,
            // while "nb123" and "N" fail. The text is not trimmed.
            if (!TextUtils.isEmpty(lbc_car_id.getText().toString())
                    && lbc_car_id.getText().toString().length() >= 2
                    && lbc_car_id.getText().toString().substring(0, 2)
                    .equals("NB")) {
                // Passes the typed text as the first string with an empty second string; the other
                // mode does the reverse.
                mReadIdInter.setPassword(this, lbc_car_id.getText()
                        .toString(), "",false);
            } else {
                ZxingScanDialog dialog = ZxingScanDialog.newInstance(getActivity().getResources()
                        .getString(R.string.lbcputerror));
                dialog.setiPicModeSelectListener(this);
                dialog.show(getChildFragmentManager(), "ZxingScanDialog");
            }


        } else {
            // Only emptiness is checked here, so text made of spaces is passed on.
            if (TextUtils.isEmpty(lbc_car_id.getText().toString())) {
                ZxingScanDialog dialog = ZxingScanDialog.newInstance(getActivity().getResources()
                        .getString(R.string.lbcactivateerror));
                dialog.setiPicModeSelectListener(this);
                dialog.show(getChildFragmentManager(), "ZxingScanDialog");
            }else
            {
                mReadIdInter.setPassword(this,"", lbc_car_id.getText().toString(),false);
            }
        }
    }

    @Override
    public void onDialogCancle(ZxingScanDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Stores which, title and hint as fragment arguments, which the framework keeps when it
     * re-creates the fragment.
     */
    public static Manual_InputFragement newInstance(int which, String title, String hint) {
        Manual_InputFragement fragement = new Manual_InputFragement();
        Bundle b = new Bundle();
        b.putInt("which", which);
        b.putString("title", title);
        b.putString("hint", hint);

        fragement.setArguments(b);

        return fragement;
    }

    /**
     * None of the scanning callbacks are used by this screen, so they all return null or do
     * nothing.
     */
    @Override
    public CameraManager getCameraManager() {
        return null;
    }

    @Override
    public Handler getHandler() {
        return null;
    }
    @Override
    public void launchProductQuary(String uriString) {

    }

    @Override
    public void handleDecode(Result rawResult, Bundle bundle) {

    }

    @Override
    public void restartPreviewAfterDelay(long delayMS) {

    }

    @Override
    public Rect getCropRect() {
        return null;
    }

    @Override
    public void resturnScanResult(int resultCode, Intent data) {

    }
}
