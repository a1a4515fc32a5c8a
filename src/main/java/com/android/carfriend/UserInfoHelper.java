/*
 * Keeps the logged-in User in one process-wide instance that is created on first use and backed by
 * an ACache store under the key "userinfo". init must be given a Context before the first
 * getInstance call, because the constructor needs it to open the cache and throws a
 * RuntimeException otherwise. setUser writes to the cache and reads the stored value back. getUser
 * loads from the cache only while the held user is null. isLogin treats a missing user or an empty
 * id as logged out.
 */
package com.android.carfriend;

import android.content.Context;
import android.text.TextUtils;

import com.android.carfriend.modle.data.User;
import com.android.carfriend.utils.ACache;

public class UserInfoHelper {
    private User user;
    private ACache aCache;
    private static UserInfoHelper instance;
    private static Context context;


    /**
     * Stores the Context statically; a later call replaces it, but an instance that already exists
     * keeps the cache it opened.
     */
    public static void init(Context mContext){
          context= mContext;
    }

    private UserInfoHelper(){
        if(context==null)
            throw new RuntimeException("-->UserInfoHelper need init context");
          aCache = ACache.get(context);
    }

    public static UserInfoHelper getInstance(){
        if(instance==null){
            synchronized(UserInfoHelper.class){
                if(instance==null){
                    instance=new UserInfoHelper();
                }
             }
        }
        return instance;
    }

    public void setUser(User user){
        aCache.put("userinfo",user);
        this.user= (User) aCache.getAsObject("userinfo");
    }


    public User getUser(){
        if(user==null)
        this.user= (User) aCache.getAsObject("userinfo");
        return user;
    }

    public ACache getaCache(){
        return aCache;
    }

    public boolean isLogin(){
        user =getUser();
        if(user==null|| TextUtils.isEmpty(user.id))
            return false;
        return true;
    }
}
