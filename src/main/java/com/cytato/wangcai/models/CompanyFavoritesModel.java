/*
 * Public-field record for one resume in a company's favourites, with display strings for sex,
 * education and experience, a resume_url link and favorites_addtime as text; it has no methods or
 * checks.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;

public class CompanyFavoritesModel implements Serializable {

	private static final long	serialVersionUID	= 6713240234564872869L;

	public String				fullname;
	public String				intention_jobs;
	public String				sex_cn;
	public String				age;
	public String				education_cn;
	public String				experience_cn;
	public String				resume_url;
	public int					resume_id;
	public String				title;
	public int					did;
	public int					company_uid;
	public String				favorites_addtime;
}
