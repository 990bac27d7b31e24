/*
 * Receives channel data from the cloud platform: identity strings, logo, number, type and a
 * favourite flag, plus a float progress value, a logo Bitmap and the channel's list of ProgramBean
 * entries. The name and type setters double every single quote before storing it, while the other
 * setters store their argument unchanged. The String fields start as "" (channel_fav as "0"), so
 * their getters return non-null until a setter stores null.
 */
package com.ralsadex.guideon.bean;

import android.graphics.Bitmap;

import java.util.List;

// 云平台的频道数据定义: 全局
/**
*  所有云平台返回的频道数据都通过这个bean来接收. 
*  **/
public class ChannelBean {
	private String tvchannel_id="";// 唯一频道ID
	private String tvchannel_name ="";// 频道名字
	private String tvchannel_logo ="";// 频道LOGO
	private String tvchannel_ishadimg ="";
	private String tvchannel_ccid ="";// 频道的ccid
	private String tvchannel_num ="";// 频道号
	private String channel_type ="";// 频道类型
	/**
	 * Starts at "0" rather than "", so a channel that was never marked reads as the "0" value
	 * instead of an empty string.
	 */
	private String channel_fav = "0";// 频道是否收藏了
	
	/**
	 * Defaults to 0.0f until set.
	 */
	private float mintues;// 选中的程序进度时间min
	private Bitmap bitmap;// 频道的LOGO图片
	
	/**
	 * Package-private and null until setProgramBeans runs; the setter stores the caller's list
	 * reference, so later changes to that list show up here.
	 */
	List<ProgramBean> programBeans;


		/**
		 * Includes the Bitmap's own toString and every ProgramBean in the list, so output grows
		 * with the program count.
		 */
		@Override
	public String toString() {
		return "ChannelBean [tvchannel_id=" + tvchannel_id + ", tvchannel_name="
				+ tvchannel_name + ", tvchannel_logo=" + tvchannel_logo
				+ ", tvchannel_ishadimg=" + tvchannel_ishadimg
				+ ", tvchannel_ccid=" + tvchannel_ccid + ", tvchannel_num="
				+ tvchannel_num + ", channel_type=" + channel_type
				+ ", channel_fav=" + channel_fav + ", mintues=" + mintues
				+ ", bitmap=" + bitmap + ", programBeans=" + programBeans + "]";
	}

		public String getTvchannel_id() {
			return tvchannel_id;
		}

		public void setTvchannel_id(String tvchannel_id) {
			this.tvchannel_id = tvchannel_id;
		}

		public String getTvchannel_name() {
			return tvchannel_name;
		}

		public void setTvchannel_name(String tvchannel_name) {
			// Doubles each single quote, so "Tom's" becomes "Tom''s"; a null passes through
			// unchanged. The getter returns the doubled text, so feeding it back into this setter
			// doubles again, giving "Tom''''s".
			this.tvchannel_name = (tvchannel_name == null)?
					tvchannel_name:tvchannel_name.replace("'", "''");
		}

		public String getTvchannel_logo() {
			return tvchannel_logo;
		}

		public void setTvchannel_logo(String tvchannel_logo) {
			this.tvchannel_logo = tvchannel_logo;
		}

		public String getTvchannel_ishadimg() {
			return tvchannel_ishadimg;
		}

		public void setTvchannel_ishadimg(String tvchannel_ishadimg) {
			this.tvchannel_ishadimg = tvchannel_ishadimg;
		}

		public String getTvchannel_ccid() {
			return tvchannel_ccid;
		}

		public void setTvchannel_ccid(String tvchannel_ccid) {
			this.tvchannel_ccid = tvchannel_ccid;
		}

		public String getTvchannel_num() {
			return tvchannel_num;
		}

		public void setTvchannel_num(String tvchannel_num) {
			this.tvchannel_num = tvchannel_num;
		}

		public String getChannel_type() {
			return channel_type;
		}

		public void setChannel_type(String channel_type) {
			// Uses the same quote doubling as the name setter, with null also stored as null.
			this.channel_type = (channel_type == null)?
					channel_type:channel_type.replace("'", "''");
		}

		public String getChannel_fav() {
			return channel_fav;
		}

		public void setChannel_fav(String channel_fav) {
			this.channel_fav = channel_fav;
		}

		public List<ProgramBean> getProgramBeans() {
			return programBeans;
		}

		public void setProgramBeans(List<ProgramBean> programBeans) {
			this.programBeans = programBeans;
		}

		public float getMintues() {
			return mintues;
		}

		public void setMintues(float mintues) {
			this.mintues = mintues;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
}
