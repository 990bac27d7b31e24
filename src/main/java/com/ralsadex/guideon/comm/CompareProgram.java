package com.ralsadex.guideon.comm;

import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;

import java.util.Comparator;

/**
 * 采用Collections.sort(List<T> list, Comparator<? super T> c)函数实现对List排序
 * 
 * @see 用法：Collections.sort(List<T> list, CompareProgram comp)
 * 
 */
public class CompareProgram implements Comparator {

	public int compare(Object lhs, Object rhs) {

		Program base = (Program) lhs;
		Program head = (Program) rhs;
		// 按sort值降序
		int baseSort = base.getSort();
		int headSort = head.getSort();
		// Subtracting is exact here because getSortProgramList only assigns scores 0 to 3, so the
		// result gives a descending order with no overflow.
		return headSort - baseSort;

	}

}
