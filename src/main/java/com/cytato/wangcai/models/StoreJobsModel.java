/*
 * Serializable store job posting with a category code and category_cn text, amount, location and
 * contact strings, and pay given as the ints minwage and maxwage plus a negotiable int.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;

public class StoreJobsModel implements Serializable {

	private static final long	serialVersionUID	= 6753210234564872860L;

	public int					uid;
	public int					id;
	public int					category;
	public String				category_cn;
	public String				store_name;
	public String				jobs_name;
	public String				education_cn;
	public String				refreshtime;
	public int					like_num;
	public String				addtime;
	public String				district;
	public String				district_cn;
	public String				contact;
	public int					amount;
	public String				address;
	public String				mobile;
	public String				contents;
	/**
	 * negotiable, minwage and maxwage are independent ints; no check here keeps minwage at or
	 * below maxwage.
	 */
	public int					negotiable;
	public int					minwage;
	public int					maxwage;
}
