/*
 * Two string helpers: one maps full-width characters and a few punctuation marks to ASCII or
 * common forms, and the other takes the host out of a URL-style address.
 */
package com.ralsadex.guideon.overseas.tools;

import android.util.Log;

public class Tools {
  /**
   * 全角转半角
   */
  public static String fullCharToHalfChar(String str) {
    String path = "";
    char[] char_Array = str.toCharArray();
    for (int index = 0; index < char_Array.length; index++) {
      // U+FF01 to U+FF5D sit exactly 0xFEE0 above ASCII; e.g. full-width 'A' (0xFF21) becomes
      // 0x41, 'A'.
      if (char_Array[index] >= 0xFF01 && char_Array[index] <= 0xFF5D) {
        path += (char) (char_Array[index] - 0xFEE0);// 全角转半角
      } else if (char_Array[index] == 12288) {
        path += (char) (char_Array[index] - 12288 + 32);// 全角转半角
      } else if (char_Array[index] == 0xFF61) {
        path += '\u3002';// 半角的花边句号转为中文英文的句号
      } else if (char_Array[index] == '\u30FB') {
        path += '\u00B7';
      } else if (char_Array[index] == '\u2022') {
        path += '\u00B7';
      } else {
        path += char_Array[index];
      }
    }
    return path;
  }

  // 获取机顶盒IP
  public static String getTvIp(String localurl) {

    String tv_ipString = "";
    if (localurl.length() > 0) {
      Log.d("test", "----localurl=" + localurl);
      int startIndex = localurl.indexOf("/") + 2;
      int endIndex = localurl.lastIndexOf(":");
      // With no port the host ends at the path, or at the end of the address.
      if (endIndex < startIndex) {
        endIndex = localurl.indexOf("/", startIndex) < 0 ? localurl.length() : localurl.indexOf("/", startIndex);
      }
      Log.d("test", "--------startIndex=" + startIndex
          + "   endIndex=" + endIndex);
      tv_ipString = localurl.substring(startIndex, endIndex);
      Log.d("test", "--------localurl=" + tv_ipString);

    }

    return tv_ipString;
  }

}
