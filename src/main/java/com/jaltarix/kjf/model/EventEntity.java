/*
 * A tagged message: an int type code chosen from the constants below gives its meaning, and an
 * optional Object carries its data, read back through getMsg.
 */
package com.jaltarix.kjf.model;

public class EventEntity {

	public static final int POST_HUIFU = 1;// 回复

	public static final int POST_USER = 2;//  用户退出

	public static final int POST_CITY = 3; //  地址选择

	public static final int TYPE = 4; // 类型选择

	public static final int TYPE_TYPE = 5; // 类型选择

	public static final int FINISH = 6; // 关闭activity

	public static final int REFRESH = 7; // 刷新

    public static final int CHANGE = 8; //充值刷新

    public static final int VIP = 9; //充值界面结束

    public static final int CHANGE_VIP = 10;

    /**
     * KAITONG_VIP and WX both equal 11, so code that matches on 11 receives both kinds.
     */
    public static final int KAITONG_VIP= 11;
    public static final int WX=11;
    private int type;

	private Object object;

	/**
	 * The single-argument form leaves the payload null, for signals that need only a type.
	 */
	public EventEntity(int type) {
		this.type = type;
	}
	
	public EventEntity(int type, Object object) {
		this.type = type;
		this.object = object;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * setMsg and getMsg read and write the object field, which holds any payload type.
	 */
	public void setMsg(Object object) {
		this.object = object;
	}

	public Object getMsg() {
		return object;
	}
}
