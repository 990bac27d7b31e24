/*
 * Describes one cloud-platform program: ids, title, two channel id fields, start and end times,
 * picture, favourite flag, category, channel logo name and a logo Bitmap. Only setProgram_title
 * changes its input, doubling each single quote; every other setter stores its argument unchanged.
 * String fields start as "" (program_fav_flag as "0"), so their getters return non-null until a
 * setter stores null. toString prints every field, including the Bitmap.
 */
package com.ralsadex.guideon.bean;

import android.graphics.Bitmap;

// 云平台的程序定义: 
public class ProgramBean {
	private String program_id="";// 唯一ID
	private String program_title ="";// 程序标题
	/**
	 * channel_id and tvchannel_id are separate fields with separate setters; setting one never
	 * fills in the other, so code that reads one must make sure that one was set.
	 */
	private String channel_id ="";// 频道ID
	private String tvchannel_id ="";// 这个才是频道ID
	private String start_time ="";// 开始时间
	private String end_time ="";// 结束时间
	private String program_img ="";// 程序图片
	/**
	 * Starts at "0", not "", so an unset flag reads as "0".
	 */
	private String program_fav_flag = "0";// 是否收藏了
	private String program_category = "";// 程序类别
	private String channel_logo = "";// 频道的LOGO名
	
	/**
	 * Null until setBitmap is called.
	 */
	private Bitmap bitmap;// LOGO

		@Override
	public String toString() {
		return "ProgramBean [program_id=" + program_id + ", program_title="
				+ program_title + ", channel_id=" + channel_id
				+ ", tvchannel_id=" + tvchannel_id + ", start_time="
				+ start_time + ", end_time=" + end_time + ", program_img="
				+ program_img + ", program_fav_flag=" + program_fav_flag
				+ ", program_category=" + program_category + ", channel_logo="
				+ channel_logo + ", bitmap=" + bitmap + "]";
	}

		public String getProgram_id() {
			return program_id;
		}

		public String getTvchannel_id() {
			return tvchannel_id;
		}

		public void setTvchannel_id(String tvchannel_id) {
			this.tvchannel_id = tvchannel_id;
		}

		public void setProgram_id(String program_id) {
			this.program_id = program_id;
		}

		public String getProgram_title() {
			return program_title;
		}

		public void setProgram_title(String program_title) {
			// Doubles each single quote, so "Kid's Hour" is stored as "Kid''s Hour"; null is
			// stored as null. Passing the getter's result back in doubles the quotes again.
			this.program_title = (program_title == null)?
					program_title:program_title.replace("'", "''");
		}

		public String getChannel_id() {
			return channel_id;
		}

		public void setChannel_id(String channel_id) {
			this.channel_id = channel_id;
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

		public String getProgram_img() {
			return program_img;
		}

		public void setProgram_img(String program_img) {
			this.program_img = program_img;
		}

		public String getProgram_fav_flag() {
			return program_fav_flag;
		}

		public void setProgram_fav_flag(String program_fav_flag) {
			this.program_fav_flag = program_fav_flag;
		}

		public String getProgram_category() {
			return program_category;
		}

		public void setProgram_category(String program_category) {
			this.program_category = program_category;
		}

		public String getChannel_logo() {
			return channel_logo;
		}

		public void setChannel_logo(String channel_logo) {
			this.channel_logo = channel_logo;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
}
