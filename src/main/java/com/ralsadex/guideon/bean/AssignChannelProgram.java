/*
 * Holds one scheduled live-program reply: an Error object, the num and programversion strings, and
 * a single AssignProgram result. Each field has a plain getter and setter with no checks, and
 * toString prints all four, nesting the Error and AssignProgram strings.
 */
package com.ralsadex.guideon.bean;

import com.ralsadex.guideon.overseas.dao.live.impl.response.Error;

/**
 * 预约直播数据
 */
public class AssignChannelProgram {
	
	Error error;
	String num;
	String programversion;
	/**
	 * Holds one AssignProgram rather than a list, so a reply carrying several programs keeps only
	 * whichever one was set last.
	 */
	AssignProgram results;
	
	@Override
	public String toString() {
		return "AssignChannelProgram [error=" + error + ", num=" + num
				+ ", programversion=" + programversion + ", results=" + results
				+ "]";
	}
	
	public Error getError() {
		return error;
	}
	public void setError(Error error) {
		this.error = error;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getProgramversion() {
		return programversion;
	}
	public void setProgramversion(String programversion) {
		this.programversion = programversion;
	}
	public AssignProgram getResults() {
		return results;
	}
	public void setResults(AssignProgram results) {
		this.results = results;
	}
	
}
