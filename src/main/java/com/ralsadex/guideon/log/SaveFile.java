/*
 * Appends text to a named file in the folder Constant.SaveFilePath, creating the folder and file
 * when absent.
 */
package com.ralsadex.guideon.log;

import com.ralsadex.guideon.overseas.tools.Constant;

import java.io.File;
import java.io.FileWriter;

public class SaveFile {
	public static void WriteFile(String filename, String content) {

		try {

			File file = new File(Constant.SaveFilePath);

			if (!file.exists()) {
				file.mkdirs();
			}
			// Joined without a separator, so SaveFilePath must end with one.
			String filepath_name = Constant.SaveFilePath + filename;
			File file2 = new File(filepath_name);
			if (!file2.exists()) {
				file2.createNewFile();
			}

			FileWriter fileWriter = new FileWriter(filepath_name, true);
			String nextLine = System.getProperty("line.separator");

			// Each write starts on a new line; failures are only printed.
			fileWriter.write(nextLine + content);
			fileWriter.flush();
			fileWriter.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
