/*
 * Carries one scheduled program: its ids, title, channel logo, start and end times, repeat day,
 * schedule id, ccid and an ImgBean of picture sizes. Every value is a String stored exactly as the
 * setter receives it, with no parsing, trimming or quote escaping. An AssignChannelProgram holds
 * one of these as its result, and toString flattens it together with the nested ImgBean for
 * logging.
 */
package com.ralsadex.guideon.bean;

public class AssignProgram {
	   /**
	    * Null until setImg is called, so readers must check it before asking for a picture size.
	    */
	   ImgBean img;
	   String program_id;
	   String title;
	   String tvchannel_id;
	   String tvchannel_logo;
	   /**
	    * The start and end times are kept as raw strings; nothing here checks their format or that
	    * the start comes before the end.
	    */
	   String start_time;
	   String end_time;
	   /**
	    * Stored unparsed; no range or encoding of repeat days is enforced in this class.
	    */
	   String repeatday;
	   String scheduleID;
	   String ccid;
	   
		/**
		 * Prints img through ImgBean.toString, so the picture strings appear inline; if img is
		 * null it prints "img=null".
		 */
		@Override
	public String toString() {
		return "AssignProgram [img=" + img + ", program_id=" + program_id
				+ ", title=" + title + ", tvchannel_id=" + tvchannel_id
				+ ", tvchannel_logo=" + tvchannel_logo + ", start_time="
				+ start_time + ", end_time=" + end_time + ", repeatday="
				+ repeatday + ", scheduleID=" + scheduleID + ", ccid=" + ccid
				+ "]";
	}

		public String getRepeatday() {
			return repeatday;
		}

		public void setRepeatday(String repeatday) {
			this.repeatday = repeatday;
		}

		public String getScheduleID() {
			return scheduleID;
		}

		public void setScheduleID(String scheduleID) {
			this.scheduleID = scheduleID;
		}

		public String getCcid() {
			return ccid;
		}

		public void setCcid(String ccid) {
			this.ccid = ccid;
		}

		public String getTvchannel_logo() {
			return tvchannel_logo;
		}

		public void setTvchannel_logo(String tvchannel_logo) {
			this.tvchannel_logo = tvchannel_logo;
		}

	public ImgBean getImg() {
			return img;
		}

		public void setImg(ImgBean img) {
			this.img = img;
		}

	public String getProgram_id() {
			return program_id;
		}

		public void setProgram_id(String program_id) {
			this.program_id = program_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTvchannel_id() {
			return tvchannel_id;
		}

		public void setTvchannel_id(String tvchannel_id) {
			this.tvchannel_id = tvchannel_id;
		}

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}
}
