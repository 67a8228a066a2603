package com.prilavia.Observer;

/**** 被观察者接口 ****/
public interface Watched {
	
	    
	    // 增加观察者  
	    public void add(Watcher wather);  
	    
	    // 删除观察者  
	    public void remove(Watcher wather);  
	    
	    // 通知所有的观察者  
	    public void notifyWatcher(float dis);  
}
