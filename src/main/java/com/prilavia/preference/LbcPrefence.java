/*
 * Persists app settings in one private SharedPreferences file named lbcprefence, so values survive
 * restarts and are shared by every instance built on any Context of the app. Each setter opens the
 * file, writes one or two keys through an editor and commits. Each getter reads its key back with
 * a fixed default, so reads before any write return false, an empty string, zero or preset
 * coordinates. Only the Context is held between calls, so methods can run in any order and a
 * getter sees the latest committed value.
 */
package com.prilavia.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.prilavia.lbcenum.Model;

import java.util.HashMap;
import java.util.Map;

public class LbcPrefence {
	
	/**
	 * Supplies getSharedPreferences for every method; it must be non-null, since each getter and
	 * setter dereferences it.
	 */
	private  Context context;
	
	private  String type;
	
    private String address;
    
    private int mileage;
	
	public LbcPrefence(Context context) {
		super();
		this.context = context;
	}



	
	
  /**
   * 是否是第一次打开
   * 
   * **/
	public void setFirst(boolean flag){
	  // commit writes synchronously on the calling thread and returns whether it succeeded; this
	  // and every other setter discard that result.
	  SharedPreferences mySharedPreferences= context.getSharedPreferences("lbcprefence", Activity.MODE_PRIVATE);
	  SharedPreferences.Editor editor = mySharedPreferences.edit();
	  editor.putBoolean("isFirst", flag);
	  editor.commit();
	}
	
	/**
	 * 第一次打开软件
	 * 
	 * **/
	public boolean isFirst(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lbcprefence",
				Activity.MODE_PRIVATE);
		// Returns false when the key was never written, so a fresh install reads as not-first
		// until setFirst(true) is called.
		return sharedPreferences.getBoolean("isFirst", false);
	}
	/**
	 *  设置当前账号
	 * @param id  账号
	 *      
	 *  **/
	public void setAccount(String id){
		SharedPreferences mySharedPreferences= context.getSharedPreferences("lbcprefence", Activity.MODE_PRIVATE);
		  SharedPreferences.Editor editor = mySharedPreferences.edit();
		  editor.putString("Account",id);
		  editor.commit();
	}
	
	/**
	 *  设置当前位置
	 *      
	 *  **/
	public void setLocation(double lat,double lon){
		SharedPreferences mySharedPreferences= context.getSharedPreferences("lbcprefence", Activity.MODE_PRIVATE);
		  SharedPreferences.Editor editor = mySharedPreferences.edit();
		  // SharedPreferences has no double type, so both coordinates are stored as decimal
		  // strings at full precision; lat 30.5 is saved as "30.5" and returned by getLocation as
		  // that same unparsed string.
		  editor.putString("lat",String.valueOf(lat));
		  editor.putString("lng",String.valueOf(lon));
		  editor.commit();
	}
	
	
	/**
	 *  获取当前位置
	 *      
	 *  **/
	public Map<String, String> getLocation(){
		Map<String, String>  maps = new HashMap<String, String>();
		SharedPreferences sharedPreferences = context.getSharedPreferences("lbcprefence",
				Activity.MODE_PRIVATE);
		// The returned map always holds both lat and lng; when nothing was saved, fixed default
		// coordinate strings are used, and the caller must parse them to numbers.
		maps.put("lat",sharedPreferences.getString("lat","30.246791"));
		maps.put("lng",sharedPreferences.getString("lng","120.034921"));
		return maps;
	}
	
	
	/**
	 *  获取当前账号
	 *      
	 *  **/
	public String getAccount(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lbcprefence",
				Activity.MODE_PRIVATE);
		// Returns an empty string, not null, when no account was saved.
		return sharedPreferences.getString("Account","");
	}
	
	/**
	 *  设置当前账号的密码
	 * @param pwd
	 *      
	 *  **/
	public void setPassword(String pwd){
		SharedPreferences mySharedPreferences= context.getSharedPreferences("lbcprefence", Activity.MODE_PRIVATE);
		  SharedPreferences.Editor editor = mySharedPreferences.edit();
		  editor.putString("password",pwd);
		  editor.commit();
	}
	
	
	/**
	 *  获取当前账号的密码
	 *      
	 *  **/
	public String getPassword(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lbcprefence",
				Activity.MODE_PRIVATE);
		return sharedPreferences.getString("password","");
	}
	
	/**
	 * 设置剩余时间
	 * 
	 * **/
	public  void setOverplus(long time){
		SharedPreferences mySharedPreferences= context.getSharedPreferences("lbcprefence", Activity.MODE_PRIVATE);
   	    SharedPreferences.Editor editor = mySharedPreferences.edit();
   	    editor.putLong("time",time);
   	    editor.commit();
	} 
	
	
	/**
	 *  获取地址 
	 *  
	 * **/
	public String getAddress(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lbcprefence",
				Activity.MODE_PRIVATE);
		return sharedPreferences.getString("address", "");
	}
	
	
	
	/**
	 *  保存地址 
	 *  
	 * **/
	public void setAddress(String addresquery){
		SharedPreferences mySharedPreferences= context.getSharedPreferences("lbcprefence", Activity.MODE_PRIVATE);
		  SharedPreferences.Editor editor = mySharedPreferences.edit();
		  editor.putString("address", addresquery);
		  editor.commit();
	}
	
	/**
	 *  获取车型 
	 *  
	 * **/
	public String getType(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lbcprefence",
				Activity.MODE_PRIVATE);
		return sharedPreferences.getString("type", "");
	}
	
	/**
	 *  设置车型
	 *  
	 * **/
	public void setType(String type){
		SharedPreferences mySharedPreferences= context.getSharedPreferences("lbcprefence", Activity.MODE_PRIVATE);
		  SharedPreferences.Editor editor = mySharedPreferences.edit();
		  editor.putString("type", type);
		  editor.commit();
	}
	
	
	
	/**
	 *  获取里程 
	 *  
	 * **/
	public float getMileage(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lbcprefence",
				Activity.MODE_PRIVATE);
		return sharedPreferences.getFloat("mileage", 0);
	}
	
	/**
	 *  设置里程
	 *  
	 * **/
	public void setMileage(float mileage){
		SharedPreferences mySharedPreferences= context.getSharedPreferences("lbcprefence", Activity.MODE_PRIVATE);
		  SharedPreferences.Editor editor = mySharedPreferences.edit();
		  editor.putFloat("mileage", mileage);
		  editor.commit();
	}
	
	
	/**
	 *  获取犇数 
	 *  
	 * **/
	public float getBenleage(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lbcprefence",
				Activity.MODE_PRIVATE);
		// Uses the key benShu, distinct from mileage, so the two values never overwrite each other
		// even though setBenleage's parameter is named mileage.
		return sharedPreferences.getFloat("benShu", 0);
	}
	
	/**
	 *  设置犇数
	 *  
	 * **/
	public void setBenleage(float mileage){
		SharedPreferences mySharedPreferences= context.getSharedPreferences("lbcprefence", Activity.MODE_PRIVATE);
		  SharedPreferences.Editor editor = mySharedPreferences.edit();
		  editor.putFloat("benShu", mileage);
		  editor.commit();
	}
	
	
	/**
	 * 设置设备Id
	 * @param deviceId
	 */
	public void setDeviceId(String deviceId){
		SharedPreferences mySharedPreferences= context.getSharedPreferences("lbcprefence", Activity.MODE_PRIVATE);
		  SharedPreferences.Editor editor = mySharedPreferences.edit();
		  editor.putString("deviceId", deviceId);
		  editor.commit();
	}
	
	/**
	 * 获取设备Id
	 * @return
	 */
	public String getDeviceId(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lbcprefence",
				Activity.MODE_PRIVATE);
		return sharedPreferences.getString("deviceId", "");
	}
	
	
	
	/**
	 * 设置设备版本号
	 * @param fwVer
	 */
	public void setFwVer(String fwVer){
		SharedPreferences mySharedPreferences= context.getSharedPreferences("lbcprefence", Activity.MODE_PRIVATE);
		  SharedPreferences.Editor editor = mySharedPreferences.edit();
		  // The key is FwVer with this exact casing, which getFwVer must match to read it back.
		  editor.putString("FwVer", fwVer);
		  editor.commit();
	}
	
	/**
	 * 设置锁的状态
	 * @param isLock
	 */
	public void setLockState(boolean isLock){
		SharedPreferences mySharedPreferences= context.getSharedPreferences("lbcprefence", Activity.MODE_PRIVATE);
		  SharedPreferences.Editor editor = mySharedPreferences.edit();
		  editor.putBoolean("isLock", isLock);
		  editor.commit();
	}
	
	/**
	 * 获取锁的状态
	 * @return
	 */
	public boolean getLockState(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lbcprefence",
				Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isLock", false);
	}
	
	
	
	/**
	 * 获取设备版本号
	 * @return
	 */
	public String getFwVer(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lbcprefence",
				Activity.MODE_PRIVATE);
		return sharedPreferences.getString("FwVer", "");
	}
	
	
	
	/**
	 *  保存车型
	 * @param uuid
	 * @param model 车的型号
	 *      
	 *  **/
	public void setModel(String uuid,int model){
		SharedPreferences mySharedPreferences= context.getSharedPreferences("lbcprefence", Activity.MODE_PRIVATE);
		  SharedPreferences.Editor editor = mySharedPreferences.edit();
		  // The uuid itself is the preference key, so it shares one namespace with the fixed keys
		  // above; a uuid equal to a name such as type would replace that entry.
		  editor.putInt(uuid, model);
		  editor.commit();
	}
	
	
	public Model getModel(String uuid){
		Model model = Model.MODEL_NULL;
		SharedPreferences sharedPreferences = context.getSharedPreferences("lbcprefence",
				Activity.MODE_PRIVATE);
		// -1 is the fallback when this uuid has no saved model, and it falls to the default branch
		// below.
		int model2 = sharedPreferences.getInt(uuid,-1);
		// Only codes 1, 2 and 4 map to a model; anything else, such as -1 for a missing key or 3,
		// yields MODEL_NULL. Example: setModel(u, 0x02) then getModel(u) returns MODEL_XQ.
		switch (model2) {
		case 0x01:
			model = Model.MODEL_NB;
			break;
		case 0x02:
			model = Model.MODEL_XQ;
			break;
		case 0x04:
			model = Model.MODEL_AK;
			break;
		default:
			model = Model.MODEL_NULL;
			break;
		}
		return model;
	}
	
	
}
