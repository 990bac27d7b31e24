/*
 * Holds one local reservation keyed by a ccid: a schedule id, repeat days, duration and start
 * time, all as Strings that start as "". The setters store their argument unchanged, with no
 * parsing, so nothing here checks that the duration or start time is numeric or well formed.
 */
package com.ralsadex.guideon.bean;

/**
*  云平台预约数据定义 
*  
*  这里对所有频道的预约数据做了定义
*  
*  这里是本地ccid预约数据定义(APP自己的)
*  **/
public class TvScheduleBean {
	private String ccid = "";       // CCID 频道唯一标识
    private String scheduleid = ""; // 预约唯一 ID
    
    /**
     * Stored as raw text; this class enforces no unit or format for the repeat days, the duration
     * or the start time.
     */
    private String repeatday = "";  // 重复天数
    private String duration = "";   // 持续
    private String startTime = "";  // 开始时间
    
	public String getCcid() {
		return ccid;
	}
	public void setCcid(String ccid) {
		this.ccid = ccid;
	}
	public String getScheduleid() {
		return scheduleid;
	}
	public void setScheduleid(String scheduleid) {
		this.scheduleid = scheduleid;
	}
	public String getRepeatday() {
		return repeatday;
	}
	public void setRepeatday(String repeatday) {
		this.repeatday = repeatday;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
    
}
