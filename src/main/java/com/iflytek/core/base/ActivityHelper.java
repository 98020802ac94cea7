/*
 * Keeps one process-wide list of live activities, which BaseApplication's lifecycle callbacks add
 * to and remove from, so that one activity or all of them can be finished on demand. exit also
 * ends the process after finishing them.
 */
package com.iflytek.core.base;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 用于Activity管理
 *
 */
public final class ActivityHelper {
	private static final int DEFAULT_ACTIVITIES_SIZE = 10;
	
	private static ActivityHelper sInstance = new ActivityHelper();
	
	private ArrayList<Activity> activities = new ArrayList<Activity>(DEFAULT_ACTIVITIES_SIZE);
	
	public static ActivityHelper getInstance(){
		return sInstance;
	}
	
	void addActivity(Activity activity){
		// Duplicates are skipped, so each activity appears in the list at most once.
		if(!contains(activity)){
			activities.add(activity);
		}
	}
	
	void removeActivity(Activity activity){
		activities.remove(activity);
	}
	
	public boolean contains(Activity activity){
		for(Activity ac: activities){
			if(ac.equals(activity)){
				return true;
			}
		}
		return false;
	}
	
	public boolean killActivity(Activity activity){
		boolean suc = contains(activity);
		if(suc){
			removeActivity(activity);
			// The activity leaves the list before finish(), so the later destroy callback's
			// removeActivity finds nothing and changes nothing.
			activity.finish();
		}
		return suc;	
	}
	
	public void quit(){
		 // 遍历副本，killActivity会从列表中移除元素
		 for(Activity ac: new ArrayList<Activity>(activities)){  
	        killActivity(ac);  
	     }		  
	}
	
    public void exit() {  
        quit();
        System.exit(0);  
    }  

}
