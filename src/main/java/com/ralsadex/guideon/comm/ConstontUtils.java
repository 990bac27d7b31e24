package com.ralsadex.guideon.comm;

import com.ralsadex.guideon.overseas.dao.live.impl.response.Image;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ConstontUtils{
	/**
	 * log文件保存路径
	 */
	public static String PrintLogPath = "/sdcard/huan/log/"; 
	/**
	 * 打印日志总开关  true 为开 false为关
	 */
	public static boolean showLog = true;
	/**
	 * 写日志总开关  true 为开 false为关
	 */
	public static boolean writeLog = true;
	
	public static boolean ReloadDataFlag = true;
	/**
	 * 界面收藏节目列表排序
	 * @attributes fav_list:收藏列表，base_list排序基列表
	 * @return 排序后的base_list
	 */
	public static ArrayList<Program> getSortProgramList(
			ArrayList<Program> fav_list, ArrayList<Program> base_list) {
		// Each favourite pass rewrites every base item's score and keeps the bonus (the odd score)
		// that an earlier favourite gave it. With an empty fav_list no score is set at all, and the
		// sort then uses whatever values the items already held.
		for (int k = 0; k < fav_list.size(); k++) {
			String fav_id = fav_list.get(k).getProgramId();
			for (int j = 0; j < base_list.size(); j++) {
				int sortNum = 0;
				if (base_list.get(j).getImgVector() != null && base_list.get(j).getImgVector().size() > 0) {
					boolean sort_flag = false;
					Iterator<Image> itv = base_list.get(j).getImgVector().iterator();
					// The loop stops at the first image whose url is non-null and non-empty, so an
					// item gets at most 2 from its images however many it has.
					while (itv.hasNext() && !sort_flag) {
						 Image image = itv.next();
						 if(image.getUrl() != null && !"".equals(image.getUrl())){
							sortNum +=2;
							sort_flag = true;
						 }
					}
				}
				// A base item with a null program id throws here. Example: an item with an image
				// that matches the id scores 2 + 1 = 3 and sorts first.
				if (base_list.get(j).getProgramId().equals(fav_id)
						|| k > 0 && base_list.get(j).getSort() % 2 == 1) {
					sortNum += 1;
				}
				base_list.get(j).setSort(sortNum);
			}
		}
		/** 排 序 */
		Collections.sort(base_list, new CompareProgram());
		// The list passed in is sorted in place and that same list is returned.
		return base_list;
	}

}
