/*
 * User record that xUtils maps to the table "user" and Jackson fills from JSON. The JSON key
 * key_id becomes uid, which is also the table's primary key. Because autoGen is false, that key
 * must be supplied rather than generated by the database.
 */
package com.jaltarix.kjf.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** 用户类 */
@Table(name = "user")
public class UserEntity {

	/** 用户在数据库的id */
	@Column(name = "id", isId = true, autoGen = false)
	@JsonProperty("key_id")
	public int uid;
	/** 用户名 */
	public String username = "";
	/** 昵称 */
	public String nickname = "";
	/** 用户手机 */
	public String mobile = "";
	/** 登陆密码 */
	public String password = "";
	/** 头像 */
	public String avatar = "";
	/** token */
	@Column(name = "token")
	public String token = "";
	/** 最近更新时间 */
	public long update_time = 0l;
	/** 注册时间 */
	public long reg_time = 0l;
	/**
	 * Unlike the fields above, these have no initializer, so they stay null until filled.
	 */
	public String groupid;
	public String status;
	public String update;
	public String firstplace;
	public String name;
	public String portrait;
	public String places_type;
	public String area_list_name;
	public String parentmobile;
	public String code;

	public String parentuserid;
}
