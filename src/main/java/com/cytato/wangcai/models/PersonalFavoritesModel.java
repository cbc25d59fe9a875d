/*
 * Public-field record of one job saved by a person, keyed by did, jobs_id, company_id and
 * personal_uid, with display strings for pay, age, education and experience plus job and company
 * links; it has no methods.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;
import java.util.List;

public class PersonalFavoritesModel implements Serializable {

	private static final long	serialVersionUID	= 6703240234514872869L;

	public String	jobs_name;
	public String				companyname;
	public String				district_cn;
	public String				wage_cn;
	public String				age_cn;
	/**
	 * Tags appear twice, tag_cn as one String and tag_arr as a raw List whose elements need a cast
	 * when read; nothing keeps the two consistent.
	 */
	public String				tag_cn;
	public List				tag_arr;
	public String				addtime;
	public String				category_cn;
	public String				refreshtime;
	public String				education_cn;
	public String				experience_cn;
	public String				jobs_url;
	public int					did;
	public int					company_id;
	public int					jobs_id;
	public int					personal_uid;

	public String company_url;
}
