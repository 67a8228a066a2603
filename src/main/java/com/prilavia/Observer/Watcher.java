package com.prilavia.Observer;

/**** 观察者接口 ****/
public interface Watcher {
	
		// 被调用函数  
	    public void updateNotify(float dis); 
}
