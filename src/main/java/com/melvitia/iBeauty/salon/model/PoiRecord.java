/*
 * A plain holder for one place record, with public fields set directly by callers. toString
 * flattens the non-empty fields into a single '#'-separated line.
 */
package com.melvitia.iBeauty.salon.model;

import com.melvitia.iBeauty.utils.CommonUtil;

public class PoiRecord{
	public String tag;
	public String name;
	public String city;
	public String district;
	public String address;
	
	public void reset(){
		
	}
	
	/**
	 * Joins the non-empty fields with '#', the tag last.
	 */
	@Override
	public String toString(){
		
		StringBuffer sbuffer = new StringBuffer();
		if(CommonUtil.hasLength(name)){
			sbuffer.append(name).append("#");
		}
		
		if(CommonUtil.hasLength(city)){
			sbuffer.append(city).append("#");
		}
		
		if(CommonUtil.hasLength(district)){
			sbuffer.append(district).append("#");
		}
		
		if(CommonUtil.hasLength(address)){
			sbuffer.append(address);
		}
		
		// The '#' goes before the tag rather than after the address. For example, name "A" and tag
		// "T" give "A##T", while name "A", address "B" and tag "T" give "A#B#T".
		if(CommonUtil.hasLength(tag)){
			sbuffer.append("#");
			sbuffer.append(tag);
		}
		
		return sbuffer.toString();
	}
}
