/*
 * A plain carrier for one view event, holding a type string, the related ProgramBean, an item
 * index and the favourite flag, each read and written through its getter and setter.
 */
package com.ralsadex.guideon.views;

import com.ralsadex.guideon.bean.ProgramBean;

public class MyViewEvent {
	String type;
	ProgramBean programBean;//回调ProgramBean
	int item_index;
	boolean favFlag;//用户收藏　true or false
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public ProgramBean getProgramBean() {
		return programBean;
	}
	public void setProgramBean(ProgramBean programBean) {
		this.programBean = programBean;
	}
	public int getItem_index() {
		return item_index;
	}
	public void setItem_index(int item_index) {
		this.item_index = item_index;
	}
	public boolean isFavFlag() {
		return favFlag;
	}
	public void setFavFlag(boolean favFlag) {
		this.favFlag = favFlag;
	}
	

}
