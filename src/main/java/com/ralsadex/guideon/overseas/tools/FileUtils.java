/*
 * Saves text by writing a sibling ".tmp" file and renaming it onto the target, and reads files
 * back either as one buffer or as an open Reader. Both writers call createFilePath first, which
 * makes any missing parent directories and an empty file; the FileOutputStream that follows
 * truncates that file, so no old content survives. Errors are caught inside each method and
 * reported as false or null, except that readFile returns the lines read so far. Text is encoded
 * and decoded with the platform default charset.
 */
package com.ralsadex.guideon.overseas.tools;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class FileUtils {

  /**
   * 把buffer中的文本写到文件。
   * 
   * @param buffer
   * @param filePath
   * @return if write file success or failture
   */
  public static boolean writeFile(String buffer, String filePath) {
    // The text goes to "<filePath>.tmp" first, and the target is replaced only when renameTo
    // succeeds; the method returns that rename's result.
    String tempFilePath = filePath + ".tmp";
    boolean ret = false;
    FileOutputStream out = null;
    try {
      File tempFile = new File(tempFilePath);
      if (!FileUtils.createFilePath(tempFilePath)) {
        return ret;
      }
      out = new FileOutputStream(tempFile);
      out.write(buffer.getBytes());
      out.flush();

      File file = new File(filePath);
      // ret stays false on any exception, so true means both the write and the rename completed.
      ret = tempFile.renameTo(file);

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return ret;

  }

  /**
   * Copies each line of r into filePath with the same temp-file-and-rename scheme; closing the
   * BufferedReader in finally also closes r, so the caller must not use r afterwards.
   */
  public static boolean writeFileByReader(Reader r, String filePath) {
    String tempFilePath = filePath + ".tmp";
    boolean ret = false;
    FileOutputStream out = null;
    BufferedReader reader = null;
    String tempString = null;
    try {
      File tempFile = new File(tempFilePath);
      // A ".tmp" file left by an earlier failed call is removed first; one that cannot be removed
      // stops the call.
      if (tempFile.exists() && !tempFile.delete()) {
        Log.e("FileUtils", "sfile = " + filePath
            + " the tmp having");
        return ret;
      }
      if (!FileUtils.createFilePath(tempFilePath)) {
        Log.e("FileUtils", "create File = " + filePath
            + " is fail");
        return ret;
      }
      reader = new BufferedReader(r);
      out = new FileOutputStream(tempFile);
      // readLine strips line terminators, so '\n' is added back after each line.
      while ((tempString = reader.readLine()) != null) {
        out.write((tempString + "\n").getBytes());
      }

      out.flush();

      File file = new File(filePath);
      ret = tempFile.renameTo(file);

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (out != null) {
          out.close();
        }
        if (reader != null) {
          reader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return ret;

  }

  /**
   * dir and name are joined with no separator, so dir needs its own trailing slash; the result is
   * null when the file is missing or cannot be opened, and otherwise an open FileReader the caller
   * must close.
   */
  public static Reader readFileBackReader(String dir, String name) {
    long t1 = System.currentTimeMillis();

    Reader mReader = null;
    File file = new File(dir + name);
    Log.e("TAG", dir + name + " file exist is " + file.exists());

    if (!file.exists()) {
      return null;
    }

    try {
      mReader = new FileReader(file);
      long t2 = System.currentTimeMillis();

      Log.e("FileUtil",
          "%%%%%%%%%%% in readFileBackReader time = "
              + (t2 - t1) + " read path=" + file.toString());
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return mReader;
  }

  /**
   * A missing file gives null, while a read error gives the lines read up to that point, each
   * followed by '\n'.
   */
  public static StringBuffer readFile(String dir, String name) {
    String tempString = null;
    BufferedReader reader = null; // 用于包装InputStreamReader,提高处理性能。因为BufferedReader有缓冲的，而InputStreamReader没有。
    StringBuffer buffer = null;
    long t1 = System.currentTimeMillis();

    buffer = new StringBuffer(1024);

    // 把文件中的数据读入buffer中，并作后续的处理
    File file = new File(dir + name);
    Log.e("TAG", dir + name + " file exist is"
        + file.exists());

    if (!file.exists()) {
      return null;
    }

    try {
      reader = new BufferedReader(new FileReader(file));
      while ((tempString = reader.readLine()) != null) {
        buffer.append(tempString).append("\n");
      }
      // Closing here and again in finally does no harm, because closing an already closed
      // BufferedReader has no effect.
      reader.close();
      long t2 = System.currentTimeMillis();
      Log.e("FileUtil",
          "%%%%%%%%%%% in readFile time = " + (t2 - t1)
              + " read path=" + file.toString());
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
        }
      }
    }

    return buffer;
  }

  /**
   * 保证文件全路径存在.
   * 
   * @param file 文件路径+文件名
   * @return 更新成功或者失败
   */
  public static boolean createFilePath(String file) {

    try {
      File dest = new File(file);
      // An existing path counts as success, whether it is a file or a directory, and its content
      // is left as it is.
      if (dest.exists()) {
        return true;
      }
      String dir = dest.getParent();
      boolean ret = true;
      File destDir = new File(dir);
      if (!destDir.exists()) {
        ret = destDir.mkdirs();
      }
      if (!ret) {
        return false;
      }
      ret = dest.createNewFile();
      if (!ret) {
        return false;
      }
      return true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      // An IOException from createNewFile is reported as false without a trace.
      return false;
    }
    return false;
  }

}
