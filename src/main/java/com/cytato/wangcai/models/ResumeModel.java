/*
 * Serializable resume summary in which the int codes sex, experience and education sit beside _cn
 * display text, with a complete_percent int that has no range check, resume and photo links, and
 * the owner uid.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;
import java.util.List;

public class ResumeModel implements Serializable {

	private static final long	serialVersionUID	= 6753210234564872868L;

	public int					id;
	public String				fullname;
	public String				intention_jobs;
	public String				tag;
	/**
	 * A raw List unlike the String tag above; its items are untyped and must be cast when read.
	 */
	public List					tag_cn;
	public String				wage_cn;
	public String				age;
	public String				sex_cn;
	public int					sex;
	public int					experience;
	public String				experience_cn;
	public int					education;
	public String				education_cn;
	public String				current_cn;
	public String				district_cn;
	public String				photo_img_url;
	public String				refreshtime_cn;
	public int					complete_percent;
	public int					like_num;
	public String				resume_url;
	/**
	 * Held as a String, unlike the int id and uid, so comparing it with an int job id needs
	 * parsing first.
	 */
	public String				intention_jobs_id;
	public String specialty;
	public String photo_img;
	public int	uid;
	public String	telephone;
	/**
	 * birthdate is an int while age is a String; neither is computed from the other here.
	 */
	public int	birthdate;
}
