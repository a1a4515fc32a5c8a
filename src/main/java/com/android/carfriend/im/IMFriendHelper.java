/*
 * Keeps an in-memory map of IM contacts, keyed by each User's telephone, on top of the rows
 * FriendsDbHelper stores, plus two memory-only collections: tempCache of ids not among the
 * contacts and strongerCache of users given to addStronger. An empty cache counts as not loaded,
 * so lookups fall back to the table, and add and delete calls touch the map only when it already
 * has entries, leaving the next getFriends to load the new rows. init stores the context the
 * constructor hands to FriendsDbHelper and drops the instance; close closes the database and calls
 * init, so the next getInstance builds a fresh helper.
 */
package com.android.carfriend.im;

import android.content.Context;

import com.android.carfriend.modle.data.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * IM朋友信息辅助类
 */
public class IMFriendHelper {

	private FriendsDbHelper dbHelper;
	private static volatile IMFriendHelper instance;
	private HashMap<String, User> cache;
	private List<String> tempCache;
	private HashMap<String,User> strongerCache;
	private static Context mContext;
	
	public static void init(Context context){
		mContext = context;
		instance = null;
	}
	
	public void close(){
		if(dbHelper != null)
			dbHelper.closeDb();
		cache = null;
		strongerCache = null;
		init(mContext);
	}
	
	private IMFriendHelper(){
		dbHelper = new FriendsDbHelper(mContext);
		cache = new HashMap<String, User>();
		tempCache = new ArrayList<String>();
		strongerCache = new HashMap<String, User>();
	}
	
	/**
	 * 获取实例
	 * @return IMFriendHelper
	 */
	public static IMFriendHelper getInstance(){
		if(instance == null){
			synchronized (IMFriendHelper.class) {
				if(instance == null){
					instance = new IMFriendHelper();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取车友map
	 * @return HashMap<String,User>
	 */
	public HashMap<String,User> getFriends(){
		// If the table has no ftype 0 rows the cache stays empty, and the table is queried again
		// on every call.
		if (cache.size() == 0) {
			dbHelper.getContacts(cache);
		} 
		return cache;
	}
	/**
	 * 获取车友列表
	 * @return List<User>
	 */
	public List<User> getFriendsList(){
		List<User> list = null;
		// A loaded cache is copied out in HashMap order; otherwise getContacts fills cache and
		// returns the rows in query order.
		if(cache != null && cache.size() != 0)
			list = transList(cache);
		else{
			if (dbHelper == null) {
				dbHelper = new FriendsDbHelper(mContext);
			}
			list = dbHelper.getContacts(cache);
		}
		return list;
	}
	
	private List<User> transList(HashMap<String, User> fcache) {
		List<User> datas = new ArrayList<User>();
		Iterator<String> it = fcache.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			datas.add(fcache.get(key));
		}
		return datas;
	}

	/**
	 * 返回该朋友是否存在
	 * @param hxid
	 * 			环信id
	 * @return boolean
	 */
	public boolean isExistFriend(String hxid){
		
		// With an empty cache this asks the table, which matches rows of any ftype.
		return cache.size() > 0 ? cache.containsKey(hxid) : dbHelper.isExistData(hxid);
	}
	
	/**
	 * 添加朋友
	 * @param u
	 * 			User
	 */
	public void addFriends(User u){
		if (cache.size() > 0){
			cache.put(u.telephone, u);
		}
		dbHelper.saveData(u);
	}
	/**
	 * 关注朋友
	 * @param users
	 * 			List<User>
	 */
	public void setFriends(List<User> users){
		if (users != null) {
			cache.clear();
			for (User user : users) {
				cache.put(user.telephone, user);
			}
			// The table is cleared first and then refilled, so it ends up holding this list, less
			// any users insertFriend skips.
			dbHelper.deleteAll();
			dbHelper.saveContacts(users);
		}
	}
	
	/**
	 * 删除朋友
	 * @param hxid
	 * 			环信id
	 */
	public void delFriend(String hxid){
		if (cache.size() > 0){
			cache.remove(hxid);
		}
		dbHelper.deleteData(hxid);
	}
	/**
	 * 删除朋友
	 * @param hxids
	 * 			环信id集合
	 */
	public void delFriend(List<String> hxids){
		if (cache.size() > 0) {
			for (String hxid : hxids) {
				cache.remove(hxid);
			}
		}
		dbHelper.deleteData(hxids);
	}
	/**
	 * 添加朋友
	 * @param list
	 * 			List<User>
	 */
	public void addFriends(List<User> list){
		if (list != null) {
			if (cache.size() > 0) {
				for (User user : list) {
					cache.put(user.telephone, user);
				}
			}
			dbHelper.saveContacts(list);
		}
	}
	
	public boolean saveTemp(List<String> usernameList){
	    HashMap<String, User> oldMap = getFriends();
	    boolean isUpdated = false;
	    
        if(usernameList!=null && usernameList.size()!=0){
        	
            for(String uid : usernameList){
            	
                // Example: contacts {a} and input [a, b, b] drop a from tempCache, add b once and
                // return true; true means at least one new id was added, and removals alone return
                // false.
                if(oldMap.containsKey(uid)){
                    tempCache.remove(uid);
                    
                } else {
                	
                	if (!tempCache.contains(uid)) {
						tempCache.add(uid);
						if(!isUpdated)
							isUpdated = true;
					}
                }
                
            }//end for
        } 
        return isUpdated;
	}
	
	public List<String> getTempCache() {
		return tempCache;
	}
	
	public void ClearTempCache() {
		tempCache.clear();
	}
	
	/**
	 * 添加陌生人
	 * @param user 用户信息
	 */
	public void addStronger(User user){
		if (user != null) {
			strongerCache.put(user.telephone, user);
		}
	}
	
	/**
	 * 是否是陌生人
	 * @param hxid 环信ID
	 * @return boolean
	 */
	public boolean isStronger(String hxid){
		return strongerCache.containsKey(hxid);
	}
	/**
	 * 返回陌生人缓存
	 * @return HashMap<String,User>
	 */
	public HashMap<String,User> getStrongerCache(){
		return strongerCache;
	}
	
	/**
	 * 获取车友或陌生人的用户对象
	 * @param hxid 环信ID
	 * @return User
	 */
	public User getCacheUser(String hxid){
		
		// isExistFriend may read the table when the cache is empty, and getFriends then loads the
		// cache so the lookup can find the user.
		if(isExistFriend(hxid))
			return getFriends().get(hxid);
		else if(isStronger(hxid))
			return strongerCache.get(hxid);
		else
			return null;
	}
	
}
