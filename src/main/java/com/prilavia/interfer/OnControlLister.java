/*
 * Controller contract covering an LbcPrefence, a stored time, navigation start and end points, and
 * byte writes to a characteristic named by service and characteristic UUIDs. It also registers
 * dial and level listeners. setPoint and writeCharacteristic each return a boolean.
 */
package com.prilavia.interfer;

import com.amap.api.navi.model.NaviLatLng;
import com.prilavia.preference.LbcPrefence;

import java.util.List;
import java.util.UUID;

public interface OnControlLister {
	LbcPrefence getLbcPrefence();

	long getTime();

	void setTime(long time);

	boolean setPoint(List<NaviLatLng> startList,List<NaviLatLng> endList);

	void onChange(boolean isDual);

	void onBackPressed();

	void stopAccess();

	void setOnDialListener(OnDialListener onDialListener);

	void onColse();

	boolean writeCharacteristic(byte[] value, UUID service_UUID, UUID characteristic_UUID);

	void onDisScreen();

	void accessHardware();

	void setOnLevelListener(OnLevelListener onLevelListener);

	boolean isLockVisible();

}
