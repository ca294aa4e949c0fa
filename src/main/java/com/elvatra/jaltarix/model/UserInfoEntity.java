/*
 * Holds one user's profile and account data, such as ids, names, contact details, linked WeChat,
 * Weibo and QQ accounts, area, birthday and token, and implements Serializable. uid is mapped for
 * Jackson under another key. A few getters derive display text: getBirthdayYMD formats the
 * birthday and getSexText turns sex_id into a label.
 */
package com.elvatra.jaltarix.model;

import com.elvatra.jaltarix.utils.XDateUtil;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class UserInfoEntity implements Serializable {

    /**
     * Values for event_type; EVENT_REG_EMAIL and EVENT_REG_MOBILE both equal 3, so comparing
     * event_type against either gives the same result.
     */
    public static final int EVENT_UPDATE = 0;
    public static final int EVENT_LOGIN = 1;
    public static final int EVENT_LOGOUT = 2;
    /** 邮箱注册 */
    public static final int EVENT_REG_EMAIL = 3;
    /** 手机注册 */
    public static final int EVENT_REG_MOBILE = 3;

    /**
     * Jackson reads and writes this field under the JSON key key_id rather than uid.
     */
    @JsonProperty("key_id")
    public int uid;
    public String name;
    public String code;
    /** 性别id */
    private String sex_id;
    /** 性别 */
    private String sex_name;
    public String parentmobile;

    private String wechat_nickname;
    private String weibo_nickname;

    private String email;
    public String update;
    public int auth;
    public String groupid;
    public String portrait;
    /**
     * password, username, nickname, mobile, avatar and token start as empty strings rather than
     * null, and status starts false.
     */
    public String password = "";
    public String username = "";
    public String nickname = "";
    public boolean status = false;
    public String file_name;
    /** 地区id */
    private String area_id;
    /** 地区名称 */
    private String area_name;
    /** 微信openid */
    private String wechat_open_id;
    /** 微博openid */
    private String weibo_open_id;
    /** 手机 */
    public String mobile = "";
    /** QQ昵称 */
    private String qq_nickname;
    /** 头像 */
    private String header_img;
    /** 个性签名 */
    private String profile;
    public String area_list_name;
    /**
     * QQ open_id
     */
    private String  qq_open_id;
    public String avatar = "";

    /**
     * 上一次更新个人信息的时间
     */
    public long lastUpdateTime;

    /** 事件类型 */
    public int event_type = 0;


    /**
     * update_time and reg_time stay 0 until set.
     */
    public long update_time = 0;
    public long reg_time  = 0;

    /**
     * Default used until setBirthday or deserialization replaces it; getBirthday1000 treats the
     * stored value as a count to be scaled by 1000.
     */
    private long birthday =-288000;

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }


    /**
     * Multiplies in long arithmetic, so 86400 becomes 86400000; getBirthdayYMD passes this scaled
     * value to the formatter.
     */
    public long getBirthday1000() {
        return birthday*1000;
    }

    /**
     * Formats the scaled birthday with the pattern yyyy-MM-dd through XDateUtil, so the text
     * depends on how that helper reads the value.
     */
    public String getBirthdayYMD() {
       return XDateUtil.getStringByFormat(getBirthday1000(),"yyyy-MM-dd");
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getWeibo_nickname() {
        return weibo_nickname;
    }

    public void setWeibo_nickname(String weibo_nickname) {
        this.weibo_nickname = weibo_nickname;
    }

    public String getQq_open_id() {
        return qq_open_id;
    }

    public void setQq_open_id(String qq_open_id) {
        this.qq_open_id = qq_open_id;
    }

    public String getWechat_nickname() {
        return wechat_nickname;
    }

    public void setWechat_nickname(String wechat_nickname) {
        this.wechat_nickname = wechat_nickname;
    }

    public String getSex_id() {
        return sex_id;
    }

    public void setSex_id(String sex_id) {
        this.sex_id = sex_id;
    }

    public String getSex_name() {
        return sex_name;
    }

    public void setSex_name(String sex_name) {
        this.sex_name = sex_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeader_img() {
        return header_img;
    }

    public void setHeader_img(String header_img) {
        this.header_img = header_img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getWechat_open_id() {
        return wechat_open_id;
    }

    public void setWechat_open_id(String wechat_open_id) {
        this.wechat_open_id = wechat_open_id;
    }

    public String getWeibo_open_id() {
        return weibo_open_id;
    }

    public void setWeibo_open_id(String weibo_open_id) {
        this.weibo_open_id = weibo_open_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQq_nickname() {
        return qq_nickname;
    }

    public void setQq_nickname(String qq_nickname) {
        this.qq_nickname = qq_nickname;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    /**
     * Maps sex_id "0" to 女 and "1" to 男; null, empty or any other text, such as "2", falls through
     * to 未设置. equals runs only after the null check, so a missing id never throws.
     */
    public String getSexText() {
        if(sex_id!=null){
            if (sex_id.equals("0")) {
                return "女";
            } else if (sex_id.equals("1")){
                return "男";
            }
        }

        return "未设置";
    }

    /**
     * Starts empty; although declared after the methods, it is an ordinary instance field and is
     * serialized like the others.
     */
    public String token = "";
}
