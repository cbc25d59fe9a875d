/*
 * Public-field record for one interview entry, joining resume details with job, company, contact,
 * address, notes, wage text and phone; interview_addtime and interview_time are separate strings
 * and are never parsed here.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;

public class InterviewModel implements Serializable {

	/**
	 * Changing this id makes previously serialized InterviewModel objects fail to deserialize.
	 */
	private static final long	serialVersionUID	= 6703240234564872869L;

	public String				resume_name;
	public String				fullname;
	public String				intention_jobs;
	public String				sex_cn;
	public String				age;
	public String				education_cn;
	public String				experience_cn;
	public String				resume_url;
	public int					resume_id;
	public String				jobs_name;
	public int					did;
	public int					resume_uid;
	public int					company_uid;
	public String				interview_addtime;
	public String				company_name;
	public String				contact;
	public String				address;
	public String				notes;
	public String				interview_time;
	public int					jobs_id;
	public int					company_id;
	public String				wage_cn;
	public String				telephone;
	/**
	 * personal_look is a plain int; no code here limits its values.
	 */
	public int					personal_look;
}
