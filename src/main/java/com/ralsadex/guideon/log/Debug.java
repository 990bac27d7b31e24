/*
 * Sends debug messages to logcat and appends them, timestamped, to a log file, each step switched
 * by flags in ConstontUtils.
 */
package com.ralsadex.guideon.log;

import android.util.Log;

import com.ralsadex.guideon.comm.ConstontUtils;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class Debug {
	public static void log(String Tag, String msg) {
		// Nothing is logged or written unless showLog is set; file output also needs writeLog.
		if (ConstontUtils.showLog) {
			Log.d(Tag, msg);
			WriteLog(Tag, msg);
		}
	}

	public static void WriteLog(String Tag, String log) {
		// 生成 文件夹 filepath 保存日志文件filename txt文本 日志每条写入占一行
		String strPath = ConstontUtils.PrintLogPath;
		try {
			if (ConstontUtils.writeLog) {
				File file = new File(strPath);

				if (!file.exists()) {
					file.mkdirs();
				}
				// The file name is joined without a separator, so PrintLogPath must end with one.
				String filepath_name = strPath + "log.txt";
				File file2 = new File(filepath_name);
				if (!file2.exists()) {
					file2.createNewFile();
				}
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String systemtime = df.format(System.currentTimeMillis()); // 输出时间
																			// 2012-06-29
																			// 15:20:12
				FileWriter fileWriter = new FileWriter(filepath_name, true);
				String nextLine = System.getProperty("line.separator");

				// The separator comes first, so each entry starts a new line and the file begins
				// with an empty line.
				fileWriter.write(nextLine + systemtime + " --- Tag:" + Tag + "------->:" + log);
				fileWriter.flush();
				fileWriter.close();
			}
		} catch (Exception e) {
		}
	}
}
