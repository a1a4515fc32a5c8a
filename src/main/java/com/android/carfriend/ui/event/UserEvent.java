/*
 * Event subclass for user account actions. Ids are grouped by tens per area: login in the 10s,
 * profile in the 40s, pictures in the 80s, screen switches in the 100s and auth codes in the 110s.
 * They are not declared in numeric order, so check the values, not the position, before adding
 * one.
 */
package com.android.carfriend.ui.event;

public class UserEvent extends BaseEvent
{

	public UserEvent(int id, Object data)
	{
		super(id, data);
	}

	//登录成功
	public static final int ID_LOGIN_SUCCESS = 10;
	
	//注销
	public static final int ID_LOGOUT = 11;
	
	//修改密码成功
	public static final int ID_MODIFY_PASSWORD_SUCCESS = 20;
	
	//注册成功
	public static final int ID_REGISTER_SUCCESS = 30;
	
	//录入个人信息
	public static final int ID_INPUT_USER_INFO = 40;
	
	//修改个人信息成功
	public static final int ID_UPDATE_USER_INFO = 42;
	
	//获取个人信息成功
	public static final int ID_GET_USER_INFO_SUCCESS = 43;
	
	//上传头像成功
	public static final int ID_UPLOAD_PORTRAIT_SUCCESS = 41;
	
	//检查手机号成功
	public static final int ID_CHECK_PHONE_SUCCESS = 50;
	
	//获取车型品牌
	public static final int ID_GET_CAR_MODEL_BRANDS = 60;
	
	//获取车型
	public static final int ID_GET_CAR_MODELS = 61;
	
	//反馈成功
	public static final int ID_FEEDBACK_SUCCESS = 70;
	
	//上传晒图成功
	public static final int ID_ADD_PICTURE_SUCCESS = 81;
	
	//删除晒图成功
	public static final int ID_DELETE_PICTURE_SUCCESS = 82;
	
	//获取晒图成功
	public static final int ID_GET_PICTURES_SUCCESS = 80;
	
	//获取验证码成功
	public static final int ID_GET_AUTH_CODE_SUCCESS = 110;
	
	//获取验证码错误
	public static final int ID_AUTH_CODE_ERROR = 111;
	
	//账号和密码验证正确
	public static final int ID_USER_AUTH_NEXT = 102;

	/**
	 * Belongs to the 100s group with the screen-switch ids; 105 is the next free value there.
	 */
	public static final int ID_CONFIRM_PASSWORD = 103;

	public static final int ID_SHOW_LOGIN = 104;
	
	//显示注册界面
	public static final int ID_SHOW_REGISTER = 100;
	
	//显示重置密码
	public static final int ID_SHOW_RESET_PASSWORD = 101;
	
}
