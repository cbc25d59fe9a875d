/*
 * Serializable store transfer listing with the category and engagein ints beside _cn text, the
 * click, fee, rent and audit ints, and store name, address and contact strings.
 */
package com.cytato.wangcai.models;

import java.io.Serializable;

public class StoreTransferModel implements Serializable {

	private static final long	serialVersionUID	= 6753210234564872861L;

	public int					uid;
	public int					id;
	public String				title;
	public int					category;
	public String				category_cn;
	public int					engagein;
	/**
	 * Unlike StoreTenementModel, area here is a String with no area_cn, and rent is an int with no
	 * rent_cn.
	 */
	public String				area;
	public String				engagein_cn;
	public String				store_name;
	public String				district_cn;
	public int					click;
	public String				refreshtime;
	public String				mobile;
	public String				district;
	public int					fee;
	public String				addtime;
	public String				tag;
	public int					rent;
	public String				address;
	public String				contact;
	public int					audit;
}
