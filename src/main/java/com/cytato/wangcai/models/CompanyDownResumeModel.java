/*
 * Public-field record for one resume download entry, pairing ids (resume, resume owner, company,
 * did) with display strings such as sex_cn and is_reply_cn; no field is checked or derived here.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;

public class CompanyDownResumeModel implements Serializable {

	/**
	 * Kept fixed so that copies serialized earlier still load after compatible field edits;
	 * changing it makes reading them fail with InvalidClassException.
	 */
	private static final long	serialVersionUID	= 6753240234564872869L;

	public String				resume_name;
	public String				fullname;
	public String				intention_jobs;
	public String				sex_cn;
	/**
	 * age is a String, unlike the int ids, so it cannot be compared as a number without parsing.
	 */
	public String				age;
	public String				education_cn;
	public String				experience_cn;
	public String				resume_url;
	public int					resume_id;
	public String				title;
	public int					did;
	public int					resume_uid;
	public int					company_uid;
	public String				down_addtime;
	public String				company_name;
	/**
	 * is_reply is an int and is_reply_cn its display text; nothing here keeps the two in step.
	 */
	public int					is_reply;
	public String				is_reply_cn;
}
