/*
 * Groups a company profile, its consultant and its package with two ints, points and is_apply;
 * unlike most models here it is not Serializable.
 */
package com.cytato.wangcai.models;

public class CompanyModel {
	public CompanyProfileModel	company_profile;
	public int					points;
	public ConsultantModel		consultant;
	public MembersSetmealModel	setmeal;
	public int					is_apply;
}
