package com.cytato.wangcai.models;

import java.io.Serializable;

/**
 * Part-time job posting; wage is the pay per wage_type, a code with display text in wage_type_cn.
 */
public class PartTimeJobsModel implements Serializable {

	/**
	 * Changing this id breaks reading instances serialized earlier.
	 */
	private static final long	serialVersionUID	= 6753210234564872867L;

	public int					id;
	public int					uid;
	public String				jobs_name;
	public String				contents;
	public int					settlement;
	public String				settlement_cn;
	public int					category;
	public String				category_cn;
	public int					amount;
	/**
	 * Stored as an int, so fractional amounts cannot be represented.
	 */
	public int					wage;
	public int					wage_type;
	public String				wage_type_cn;
	public String				refreshtime;
	public String				addtime;
	public String				district;
	public String				district_cn;
	public String				contact;
	public String				address;
	public String				mobile;
	public int					like_num;
}
