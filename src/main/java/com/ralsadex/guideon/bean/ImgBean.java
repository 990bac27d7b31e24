/*
 * Holds four picture strings, one per size, behind plain getters and setters, and prints them all
 * in toString.
 */
package com.ralsadex.guideon.bean;

public class ImgBean {
	    String LARGE;
	    String MEDIUM;
	    String SMALL;
	    String THUMBNAIL;
	    
		@Override
		public String toString() {
			return "ImgBean [LARGE=" + LARGE + ", MEDIUM=" + MEDIUM + ", SMALL="
					+ SMALL + ", THUMBNAIL=" + THUMBNAIL + "]";
		}

		public String getLARGE() {
			return LARGE;
		}

		/**
		 * The parameter differs from the field only in case, so the bare name on the left refers
		 * to the field and no "this." is needed.
		 */
		public void setLARGE(String lARGE) {
			LARGE = lARGE;
		}

		public String getMEDIUM() {
			return MEDIUM;
		}

		public void setMEDIUM(String mEDIUM) {
			MEDIUM = mEDIUM;
		}

		public String getSMALL() {
			return SMALL;
		}

		public void setSMALL(String sMALL) {
			SMALL = sMALL;
		}

		public String getTHUMBNAIL() {
			return THUMBNAIL;
		}

		public void setTHUMBNAIL(String tHUMBNAIL) {
			THUMBNAIL = tHUMBNAIL;
		}
}
