/*
 * Keeps a per-user list of notify records in memory and writes every change into an ACache entry,
 * so the list survives restarts. init must run before the first getInstance, because the cache is
 * opened from the static context when the instance is built; init also drops the old instance, so
 * the next getInstance uses the new context. bind switches the storage key to the user's hxid and
 * empties the memory list, so the next get reloads from that key. Reads and removals go through
 * get, which reloads from the cache whenever the memory list is empty.
 */
package com.android.carfriend.im;

import android.content.Context;
import android.text.TextUtils;

import com.android.carfriend.Constant;
import com.android.carfriend.db.data.IMNotificaiton;
import com.android.carfriend.db.data.IMNotify;
import com.android.carfriend.utils.ACache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IMNotificationHelper {
	private static IMNotificationHelper instance;
	private static Context mContext;
	private HashMap<String, IMNotify> cache;
	/**
	 * "notify" while unbound, "notify_" plus the hxid after bind.
	 */
	private String key = "notify";
	private ACache aCache = ACache.get(mContext);
    private List<IMNotify> notifies = new ArrayList<IMNotify>();
	
	private IMNotificationHelper(){
	}
	
	public static void init(Context context) {
		mContext = context;
		instance = null;
	}
	
	public static IMNotificationHelper getInstance() {
		if (instance == null) {
			synchronized (IMNotificationHelper.class) {
				if (instance == null) {
					instance = new IMNotificationHelper();
				}
			}
		}
		return instance;
	}
	
	public void bind(String hxid){
		notifies.clear();
		key = "notify_" + hxid;
	}
	
	public void unbind(){
		// The key is reset first, so delAll empties the unbound entry and leaves the user's stored
		// list in place.
		key = "notify";
		delAll();
	}
    
    public void set(List<IMNotify> datas) {
    	if (datas != null) {
    		// Copied, so the caller's list (an adapter's) is not shared. A null list is ignored.
    		notifies = new ArrayList<IMNotify>(datas);
			aCache.put(key, new IMNotificaiton(datas));
		}
    }
    
    public List<IMNotify> get(){
    	//内存缓存为空而cache里有数据的时候，需要序列化到内存中
		if(notifies.size() == 0){
			IMNotificaiton temp = (IMNotificaiton)aCache.getAsObject(key);
			// With nothing stored, the empty memory list itself is returned, so a caller adding to
			// it changes the in-memory state.
			if(temp == null || temp.getNotifies() == null){
				return notifies;
			}
			notifies = temp.getNotifies();
		}
        return notifies;
    }
	
	public void delAll(){
		notifies.clear();
		aCache.put(key, new IMNotificaiton(null));
	}
	
	
    public void save(IMNotify item){
    	if (item == null || TextUtils.isEmpty(item.getHxid())) {
			return;
		}
    	
    	notifies = get();
    	// Newest record first; each save rewrites the whole list to the cache.
    	notifies.add(0, item);
    	aCache.put(key, new IMNotificaiton(notifies));
    	
    }
    
    public void del(IMNotify item){
    	if (item == null || TextUtils.isEmpty(item.getHxid())) {
			return;
		}
    	del(item.getHxid());
    }
    
    public void del(String hxid){
    	if (TextUtils.isEmpty(hxid)) {
			return;
		}
    	notifies = get();
    	// Only the first record with this hxid is removed; duplicates stay.
    	for(int i = 0; i < notifies.size(); i++){
    		if (hxid.equals(notifies.get(i).getHxid())) {
				notifies.remove(i);
				break;
			}
    	}
    	aCache.put(key, new IMNotificaiton(notifies));
    }
    
    public void del(List<String> ids){
    	if (ids == null) {
			return;
		}
    	notifies = get();
    	for(String hxid: ids){
    		for(int i = 0; i < notifies.size(); i++){
    			if (hxid.equals(notifies.get(i).getHxid())) {
    				notifies.remove(i);
    				break;
    			}
    		}
    	}
    	aCache.put(key, new IMNotificaiton(notifies));
    }
    
	public boolean isExist(String hxid){
    	if (TextUtils.isEmpty(hxid)) {
    		return false;
    	}
    	notifies = get();
    	for(int i = 0; i < notifies.size(); i++){
    		if (hxid.equals(notifies.get(i).getHxid())) {
    			return true;
    		}
    	}
    	return false;
    }
    
    public int getUnreadCount(){
    	notifies = get();
    	int unReadCount = 0;
    	for(int i = 0; i < notifies.size(); i++){
    		// Counts records whose status equals Constant.NotifyUnRead; other statuses are
    		// ignored.
    		if (notifies.get(i).getStatus() == Constant.NotifyUnRead) {
    			unReadCount++;
    		}
    	}
    	return unReadCount;
    }
    
    public void setAllReaded(){
    	notifies = get();
    	if (notifies == null || notifies.size() <= 0) {
			return;
		}
    	// After marking, set stores a copy in memory and writes it to the cache.
    	for(int i = 0; i < notifies.size(); i++){
    		if (notifies.get(i).getStatus() == Constant.NotifyUnRead) {
    			notifies.get(i).setStatus(Constant.NotifyReaded);
    		}
    	}
    	set(notifies);
    }
}
