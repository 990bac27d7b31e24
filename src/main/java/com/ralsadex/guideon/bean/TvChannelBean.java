/*
 * Describes the app's own local channel record: identity and program ids, name and type,
 * major/minor numbers, the network and stream ids, user flags such as favourite, lock, block and
 * hide, and tuner attributes such as frequency, service type, mode and visibility. Every field is
 * a String starting as "", including the numbers and yes/no flags, so callers must parse and
 * compare them as text. The setters store their argument unchanged, so a getter returns null only
 * after null was set. The capitalised fields from Frequency onward are set without "this." because
 * their parameters are lowercase and so differ from the field names.
 */
package com.ralsadex.guideon.bean;

/**
*  这里对所有频道数据做了定义
*  
*  这里是本地频道数据定义(APP自己的)
*  **/
public class TvChannelBean {
	/**
	 * Like every field below, defaults to "" so an unset value reads as empty text rather than
	 * null.
	 */
	private String channelid= ""; 		 //频道唯一标识
	private String programid = ""; 		 //节目唯一标识
	private String channelname = ""; 	 //频道名称
	private String type = ""; 	 		 //频道类型
	
	/**
	 * Major and minor numbers are kept as two separate strings; nothing here joins them into one
	 * channel number.
	 */
	private String majornum = "";        //频道主编号
	private String minornum = ""; 	 	 //频道次编号
	/**
	 * Kept as a string flag beside onid; the class does not tie the two together, so onid may be
	 * set whatever hasonid holds.
	 */
	private String hasonid = "";         //是否有onid
	private String onid = ""; 	 		 //原始网络编号
	private String tsid = ""; 	 		 //传输流编号
	private String svcid = "";           //频道编号  
	
	/**
	 * The four flags below are free text with no fixed true/false values enforced, so readers must
	 * agree with writers on the strings used.
	 */
	private String favorite = ""; 		 //是否为收藏频道。
	private String lock = ""; 	 		 //是否锁定。
	private String block = ""; 	 		 //是否无效。
	private String hide = ""; 	 		 //是否隐藏。
	
	/**
	 * From here the fields use capitalised names; their setters assign the bare field name, which
	 * works because the parameter is spelled in lowercase.
	 */
	private String Frequency = ""; 	 		 //频率
	private String ChannelNumber = ""; 	 		 //编号
	private String SvcType = ""; 	 		 //类型
	private String RealServiceType = ""; 	 		 //真实类型
	private String TunerMode = ""; 	 		 //模式
	/**
	 * Visible, Delete, Scramble and Skip are stored as strings, not booleans, and default to ""
	 * rather than a false value.
	 */
	private String Visible = ""; 	 		 //可见
	private String Delete = ""; 	 		 //删除
	private String Scramble = ""; 	 		 //扰码
	private String Skip = ""; 	 		 //跳过
	

	/**
	 * Only this group of tuner fields has its getters and setters listed before the identity
	 * fields; the order of the methods does not change how they behave.
	 */
	public String getSkip() {
		return Skip;
	}
	public void setSkip(String skip) {
		Skip = skip;
	}
	public String getVisible() {
		return Visible;
	}
	public void setVisible(String visible) {
		Visible = visible;
	}
	public String getDelete() {
		return Delete;
	}
	public void setDelete(String delete) {
		Delete = delete;
	}
	public String getScramble() {
		return Scramble;
	}
	public void setScramble(String scramble) {
		Scramble = scramble;
	}
	public String getTunerMode() {
		return TunerMode;
	}
	public void setTunerMode(String tunerMode) {
		TunerMode = tunerMode;
	}
	public String getSvcType() {
		return SvcType;
	}
	public void setSvcType(String svcType) {
		SvcType = svcType;
	}
	public String getRealServiceType() {
		return RealServiceType;
	}
	public void setRealServiceType(String realServiceType) {
		RealServiceType = realServiceType;
	}
	
	

	public String getChannelid() {
		return channelid;
	}
	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}
	public String getProgramid() {
		return programid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Declared apart from getProgramid but pairs with it and writes the programid field.
	 */
	public void setProgramid(String programid) {
		this.programid = programid;
	}
	public String getChannelname() {
		return channelname;
	}
	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}
	public String getMajornum() {
		return majornum;
	}
	public void setMajornum(String majornum) {
		this.majornum = majornum;
	}
	public String getMinornum() {
		return minornum;
	}
	public void setMinornum(String minornum) {
		this.minornum = minornum;
	}
	public String getHasonid() {
		return hasonid;
	}
	public void setHasonid(String hasonid) {
		this.hasonid = hasonid;
	}
	public String getOnid() {
		return onid;
	}
	public void setOnid(String onid) {
		this.onid = onid;
	}
	public String getTsid() {
		return tsid;
	}
	public void setTsid(String tsid) {
		this.tsid = tsid;
	}
	public String getSvcid() {
		return svcid;
	}
	public void setSvcid(String svcid) {
		this.svcid = svcid;
	}
	public String getFavorite() {
		return favorite;
	}
	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}
	public String getLock() {
		return lock;
	}
	public void setLock(String lock) {
		this.lock = lock;
	}
	public String getBlock() {
		return block;
	}
	public void setBlock(String block) {
		this.block = block;
	}
	public String getHide() {
		return hide;
	}
	public void setHide(String hide) {
		this.hide = hide;
	}
	public String getFrequency() {
		return Frequency;
	}
	public void setFrequency(String frequency) {
		Frequency = frequency;
	}
	public String getChannelNumber() {
		return ChannelNumber;
	}
	public void setChannelNumber(String channelNumber) {
		ChannelNumber = channelNumber;
	}
	
}
