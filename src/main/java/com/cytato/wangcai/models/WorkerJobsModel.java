/*
 * Serializable worker job posting with an amount, demand, intro, address and welfare text, and pay
 * held both as the int wage and the String wage_cn.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;

public class WorkerJobsModel implements Serializable {

	private static final long	serialVersionUID	= 6753210234564872866L;

	public int					uid;
	public int					id;
	public String				jobs_name;
	public String				demand;
	public String				intro;
	public int					amount;
	/**
	 * wage and wage_cn are set separately, so the text need not match the number.
	 */
	public int					wage;
	public String				wage_cn;
	public String				address;
	public String				welfare;
	public String				refreshtime;
	public String				addtime;
	public String district_cn;
}
