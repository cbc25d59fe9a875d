package com.cytato.wangcai.models;

/**
 * Paid package of a company member; int flags use 0 and 1 as described on each field. Not
 * Serializable, so it is carried only inside CompanyModel as parsed from a reply.
 */
public class MembersSetmealModel {
	public int	setmeal_id;
	public int	id;
	public int	uid;
	public String	setmeal_name;
	public int	expense;
	public String	added;
	public int	days;
	public int	show_contact_direct;
	public String starttime;
	public String endtime;
	/**
	 * Stays 0 when the reply omits it.
	 */
	public int download_resume;

	/**
	 * 是否过期0-未过期，1-已过期
	 */
	public int	expire;
	/**
	 * 是否是是体验套餐0-不是体验套餐，1-是体验套餐
	 */
	public int is_free;

	public int show_apply_contact;
	/**
	 *简历可下载份数。
	 */
	public int	download_resume_max;
	/**
	 *刷新职位免费。0-不是，1-是套餐内的职位刷新免费
	 */
	public int	refresh_jobs_free;
	/**
	 * 可同时发布职位数
	 */
	public int	jobs_meanwhile;
	public String setmeal_img;
}
