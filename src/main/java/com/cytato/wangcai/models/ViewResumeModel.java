/*
 * Serializable record of a resume viewed by a company, holding resume and company ids, names, a
 * company link, addtime and a download state kept both as the int hasdown and the text is_hasdown.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;

public class ViewResumeModel implements Serializable {

	private static final long	serialVersionUID	= 6753201234564872869L;

	public String				fullname;
	public String				intention_jobs;
	public String				sex_cn;
	public String				age;
	public String				education_cn;
	public String				experience_cn;
	public int					id;
	public int					uid;
	public int					company_id;
	/**
	 * resume_id and resumeid below are two separate ints; nothing sets one from the other, so they
	 * can differ.
	 */
	public int					resume_id;
	public String major_cn;
	public String				title;
	public int					resumeid;
	public int					resume_uid;
	public String				companyname;
	public String				company_url;
	public String				addtime;
	public int					hasdown;
	public String				is_hasdown;
}
