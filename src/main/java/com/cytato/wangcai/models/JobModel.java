/*
 * Serializable job posting in which int codes such as trade, nature, sex, experience and education
 * each have a _cn display string, and views, like_num and applys are plain int counters with no
 * bounds or checks.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;
import java.util.List;

public class JobModel implements Serializable {

	private static final long	serialVersionUID	= 6753210234564870868L;

	public int					company_id;
	public int					uid;
	public int					id;
	public int					trade;
	public String				trade_cn;
	public int					nature;
	public String				nature_cn;
	public String				map_range;
	public String				jobs_name;
	public String				logo_url;
	public String				tag;
	/**
	 * A raw List while tag is a String; the element type is unchecked, so readers must cast each
	 * item, and a wrong type only fails at that cast.
	 */
	public List					tag_cn;
	public String				wage_cn;
	public String				age_cn;
	public String				sex_cn;
	public int					sex;
	public int					experience;
	public String				experience_cn;
	public int					education;
	public String				education_cn;
	public String				district;
	public String				district_cn;
	public int					views;
	public int					like_num;
	public int					applys;
	public String				companyname;
	public String				refreshtime;
	public String				status_cn;
	public String				contents;
	public String				jobs_url;

	/**
	 * display, _audit and audit are independent ints; nothing here derives one from another.
	 */
	public int					display;
	public int					_audit;
	public int					audit;
}
