/*
 * Flat company profile in which the int codes nature, trade and scale each sit beside a _cn
 * display string, while district is text with its own district_cn; it has no methods, is not
 * Serializable, and nothing keeps code and text in step.
 */
package com.cytato.wangcai.models;

public class CompanyProfileModel {

	public int					id;
	public int					uid;
	public String				companyname;
	public String				short_name;
	public int					nature;
	public String				nature_cn;
	public int					trade;
	public String				trade_cn;
	public String				refreshtime;
	public int					scale;
	public String				scale_cn;
	public String				logo;
	public String				contact;
	public String				telephone;
	public String				landline_tel;
	public String				email;
	public String				address;
	public String				district;
	public String				district_cn;
	public String				logo_url;
	public String				currency;
	public String				registered;
}
