/*
 * Public-field record of one job application, pairing resume details with the job, the company and
 * a reply state, where is_reply is an int and is_reply_cn its display text.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;

public class PersonalJobsApplyModel implements Serializable {

	private static final long	serialVersionUID	= 6753200234564872869L;

	public String				resume_name;
	public String				fullname;
	public String				jobs_name;
	public String				sex_cn;
	public String				age;
	public String				education_cn;
	public String				experience_cn;
	public String				resume_url;
	public int					resume_id;
	public int					did;
	public int					personal_uid;
	public int					company_uid;
	public String				apply_addtime;
	public String				company_name;
	public int					is_reply;
	public String				is_reply_cn;
	public String				jobs_url;
	public int					jobs_id;
	public int					company_id;
	/**
	 * Separate from company_name above; both are plain fields, so either may be null while the
	 * other is set.
	 */
	public String companyname;
}
