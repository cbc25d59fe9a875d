/*
 * Account record reachable two ways: each field is public and also has a getter and setter that
 * read or write it directly, so both routes see one value. It holds uid and utype, login name,
 * email and mobile with their audit ints, password and pwd_hash, education, last login time in two
 * forms, avatars, reg_type, rong_token and nickname.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;

public class MembersModel implements Serializable {

	/**
	 * Kept constant so that compatible field edits still let older serialized copies deserialize.
	 */
	private static final long	serialVersionUID	= 6753210234564872869L;

	public int					uid;
	public int					utype;
	public String				username;
	public String				email;
	/**
	 * email_audit and mobile_audit are set separately from email and mobile, so changing an
	 * address leaves its audit value as it was.
	 */
	public int					email_audit;
	public String				mobile;
	public int					mobile_audit;
	/**
	 * password and pwd_hash are independent strings; setPassword neither computes nor changes
	 * pwd_hash.
	 */
	public String				password;
	public String				pwd_hash;
	public int					education;
	/**
	 * The int time and last_login_time_cn are separate fields; setting one never updates the
	 * other, so the two can disagree.
	 */
	public int					last_login_time;
	public String				last_login_time_cn;
	public String				avatars;
	public int					reg_type;
	public String				rong_token;
	
	/**
	 * Like every accessor in this class, it returns or assigns the field with no validation or
	 * copying, so null strings and any int value pass straight through.
	 */
	public String getRong_token() {
		return rong_token;
	}

	public void setRong_token(String rong_token) {
		this.rong_token = rong_token;
	}

	/**
	 * Declared between methods but still an ordinary public instance field like the rest.
	 */
	public String nickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getEmail_audit() {
		return email_audit;
	}

	public void setEmail_audit(int email_audit) {
		this.email_audit = email_audit;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getMobile_audit() {
		return mobile_audit;
	}

	public void setMobile_audit(int mobile_audit) {
		this.mobile_audit = mobile_audit;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPwd_hash() {
		return pwd_hash;
	}

	public void setPwd_hash(String pwd_hash) {
		this.pwd_hash = pwd_hash;
	}

	public int getEducation() {
		return education;
	}

	public void setEducation(int education) {
		this.education = education;
	}

	public int getLast_login_time() {
		return last_login_time;
	}

	public void setLast_login_time(int last_login_time) {
		this.last_login_time = last_login_time;
	}

	public String getLast_login_time_cn() {
		return last_login_time_cn;
	}

	public void setLast_login_time_cn(String last_login_time_cn) {
		this.last_login_time_cn = last_login_time_cn;
	}

	public String getAvatars() {
		return avatars;
	}

	public void setAvatars(String avatars) {
		this.avatars = avatars;
	}

	public int getReg_type() {
		return reg_type;
	}

	public void setReg_type(int reg_type) {
		this.reg_type = reg_type;
	}

}
