/*
 * Shows the lock-angle screen: a level indicator with a frame animation and one button that
 * switches a lock-angle mode on and off. Each tap alternates between sending an enable and a
 * disable command through the Bluetooth LE service held by LbcMainActivity, then starts or stops
 * the animation and swaps the button icon. A seek bar callback turns progress into image levels of
 * the indicator. Most OnControlLister callbacks are empty stubs, and characteristic writes go
 * through this activity's own service field when one is bound. Page start and end are reported to
 * analytics on resume and pause.
 */
package com.prilavia;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.model.NaviLatLng;
import com.brataro.common.view.RatioWholeImageView;
import com.prilavia.constant.Constant;
import com.prilavia.interfer.OnControlLister;
import com.prilavia.interfer.OnDialListener;
import com.prilavia.interfer.OnLevelListener;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.service.BluetoothLeService;
import com.umeng.analytics.MobclickAgent;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;

public class LbcSetAngleActivity extends LbcHeadLayoutActivity implements
        OnControlLister ,View.OnClickListener ,SeekBar.OnSeekBarChangeListener
{
    private ImageView lbclevel;
    private TextView lbccentrevalue,lbcmaxvalue,lbcminvalue;
    private RatioWholeImageView setBtn;
    private byte[] blance;
    /**
     * True while the lock-angle mode is off, so the next tap sends the enable command; onClick
     * flips it after every tap, and it starts true, so the first tap always enables.
     */
    private boolean hasSet=true;
    /**
     * Taken from the lbclevel background in initView, so the layout must give that view an
     * AnimationDrawable background or the cast there throws ClassCastException.
     */
    private AnimationDrawable animationDrawable;
    @Override
    protected int getLayoutResId() {
        return R.layout.parameter_layout;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one passed to onPageEnd in onPause, so the analytics
        // library can pair the two calls into one page visit.
        MobclickAgent.onPageStart("LbcSetAngleActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LbcSetAngleActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void initView(Bundle savedInstanceState) {

        initHeader(true,
                getResources().getString(R.string.lbcsetangle), null,
                false);

        lbclevel = (ImageView) findViewById(R.id.lbclevel);
        setBtn=(RatioWholeImageView)findViewById(R.id.ok);
        setBtn.setOnClickListener(this);
        animationDrawable = (AnimationDrawable) lbclevel.getBackground();


        setBtn=(RatioWholeImageView)findViewById(R.id.ok);
        setBtn.setOnClickListener(this);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            if (!mBluetoothLeService.initialize()) {
                Log.e("Tag====", "Unable to initialize Bluetooth");
            } else if (BluetoothAdapter.checkBluetoothAddress("74:DA:EA:B0:62:99")) {
                mBluetoothLeService.connect("74:DA:EA:B0:62:99");
            } else {
                Toast.makeText(getBaseContext(), "蓝牙地址错误", Toast.LENGTH_SHORT)
                        .show();
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BluetoothLeService.STATE_DISCONNECTED:// connection failed
                    Toast.makeText(LbcSetAngleActivity.this, "连接失败",
                            Toast.LENGTH_SHORT).show();
                    onBackPressed();
                    break;
                case BluetoothLeService.STATE_CONNECTED:// state message from the service
                    Toast.makeText(
                            LbcSetAngleActivity.this,
                            msg.getData().getString(BluetoothLeService.lBC_STATE),
                            Toast.LENGTH_SHORT).show();
                    break;
                case BluetoothLeService.STATE_DISCOVER:// enable notifications on the characteristic
                    mBluetoothLeService.setCharacteristicNotification(true,
                            BluetoothLeService.lBC_SERVER_UUID,
                            BluetoothLeService.lBC_CHAR_NOTIFY_UUID,
                            BluetoothLeService.lBC_NOTIFY_UUID);
                    SystemClock.sleep(200);
                    break;
                default:
                    break;
            }
        }
    };

    private void initBlue() {
        Intent gattServiceIntent = new Intent(LbcSetAngleActivity.this,
                BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void setOnDialListener(OnDialListener onDialListener) {

    }

    @Override
    public void setTime(long times) {

    }

    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public LbcPrefence getLbcPrefence() {
        // Returns null, so code that asks this screen for its preference store through the
        // listener interface gets none and must handle null.
        return null;
    }

    /**
     * Set and cleared by mServiceConnection when the service binds and unbinds;
     * writeCharacteristic below checks it for null before each use.
     */
    protected BluetoothLeService mBluetoothLeService;

    @Override
    public boolean writeCharacteristic(byte[] value,
                                       UUID service_UUID, UUID characteristic_UUID) {
        // Returns false without writing while no service is bound; otherwise returns whatever the
        // service's own write reports.
        return mBluetoothLeService == null ? false : mBluetoothLeService
                .writeCharacteristic(value, service_UUID,
                        characteristic_UUID);
    }
    @Override
    public boolean setPoint(List<NaviLatLng> mStartPoints,
                            List<NaviLatLng> mEndPoints) {

        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is handled, and each tap alternates between the two branches
        // below, driven by hasSet.
        if (view==setBtn){
            if (hasSet){
                //startAnim
                if (LbcMainActivity.mBluetoothLeService != null && LbcMainActivity.isControl) {
                    LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.B_0_lf_enable, BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
                }
                animationDrawable.start();
                // The icon shows the current mode: the lock icon while the mode is on, and the
                // normal angle icon after it is turned off in the other branch.
                setBtn.setImageDrawable(getResources().getDrawable(R.drawable.lbc_set_lock_angle_selector));
                hasSet=false;
            }else {
                //stopAnim
                if (LbcMainActivity.mBluetoothLeService != null && LbcMainActivity.isControl) {
                    LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.B_0_lf_disenable, BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
                }
                animationDrawable.stop();
                setBtn.setImageDrawable(getResources().getDrawable(R.drawable.lbc_set_angle_selector));
                hasSet=true;
            }
        }
    }
    private byte[] writeZero(byte type,byte[] writebuffer){
        ByteBuffer buffer=ByteBuffer.allocate(15);
        byte[] start=new byte[6];
        start[0]=0x0d;
        start[1]=type;
        buffer.put(start);
        buffer.put(writebuffer);
        byte crcs=getCrc(buffer.array());
        Log.i("writeZero","crcs="+crcs);
        buffer.put(14,crcs);
        return buffer.array();
    }

    private byte getCrc(byte []array){
        byte []buffer=new byte[1];
        int sum=0;
        for (int i=0;i<array.length;i++) {
          sum +=(array[i]& 0xff);
        }
        buffer[0]=(byte) ((sum % 256) &0xff) ;
        return buffer[0];
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onBack() {
        onBackPressed();
        finish();
    }

    @Override
    public void onNext() {

    }

    /**
     * Maps progress values that are multiples of 5 from 0 to 60 onto image levels 0 to 12, level =
     * progress / 5; for example progress 35 gives level 7. Any other value leaves the image
     * unchanged. At 0, 30 and 60 it also colours the matching min, centre or max label with the
     * highlight colour and the other two with the normal colour.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (i==30){
            lbccentrevalue.setTextColor(getResources().getColor(R.color.lbcbartextcolor_p));
            lbcminvalue.setTextColor(getResources().getColor(R.color.lbcbartextcolor_n));
            lbcmaxvalue.setTextColor(getResources().getColor(R.color.lbcbartextcolor_n));
            lbclevel.setImageLevel(6);
        }else if (i==0){
            lbcminvalue.setTextColor(getResources().getColor(R.color.lbcbartextcolor_p));
            lbccentrevalue.setTextColor(getResources().getColor(R.color.lbcbartextcolor_n));
            lbcmaxvalue.setTextColor(getResources().getColor(R.color.lbcbartextcolor_n));
            lbclevel.setImageLevel(0);
        }else if (i==60){
            lbcmaxvalue.setTextColor(getResources().getColor(R.color.lbcbartextcolor_p));
            lbcminvalue.setTextColor(getResources().getColor(R.color.lbcbartextcolor_n));
            lbccentrevalue.setTextColor(getResources().getColor(R.color.lbcbartextcolor_n));
            lbclevel.setImageLevel(12);
        }else if (i==25){
            lbclevel.setImageLevel(5);
        }else if (i==20){
            lbclevel.setImageLevel(4);
        }else if (i==15){
            lbclevel.setImageLevel(3);
        }else if (i==10){
            lbclevel.setImageLevel(2);
        }else if (i==5){
            lbclevel.setImageLevel(1);
        }else if (i==35){
            lbclevel.setImageLevel(7);
        }else if (i==40){
            lbclevel.setImageLevel(8);
        }else if (i==45){
            lbclevel.setImageLevel(9);
        }else if (i==50){
            lbclevel.setImageLevel(10);
        }else if (i==55){
            lbclevel.setImageLevel(11);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * These remaining OnControlLister callbacks are empty, so calling them on this screen does
     * nothing, and isLockVisible always reports false.
     */
    @Override
    public void onDisScreen() {

    }

    @Override
    public void setOnLevelListener(OnLevelListener onLevelListener) {

    }

    @Override
    public void onCameraSwitch() {

    }

    @Override
    public void onCameraSet() {

    }

    @Override
    public void onCameraFlash() {

    }

    @Override
    public void offCameraFlash() {

    }

    @Override
    public void onChange(boolean is) {

    }

    @Override
    public void onColse() {

    }

    @Override
    public boolean isLockVisible() {
        return false;
    }

    @Override
    public void accessHardware() {

    }

    @Override
    public void stopAccess() {

    }
}
