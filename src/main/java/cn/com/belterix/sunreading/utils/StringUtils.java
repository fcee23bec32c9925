/*
 * Null-tolerant string checks plus two list encodings: comma-joined text, and Java-serialized
 * bytes as Base64, which String2SceneList reverses.
 */
package cn.com.belterix.sunreading.utils;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isNotBlank(String str) {
		// trim strips spaces and control characters, so "  " or "\t" counts as blank.
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 是否为可解析的 JSON 对象或数组
	 */
	public static boolean isJson(String str) {
		if (isEmpty(str)) {
			return false;
		}
		try {
			JsonElement element = JsonParser.parseString(str);
			// A primitive such as "123" parses but is rejected; text that fails to parse also
			// returns false.
			return element.isJsonObject() || element.isJsonArray();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 用逗号连接列表
	 */
	public static String listToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			// The separator depends on the builder's length, so ["a","b"] gives "a,b" but ["","b"]
			// gives "b"; a null list throws NullPointerException.
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * 把列表序列化成 Base64 字符串，便于存入 SharedPreferences
	 */
	public static String SceneList2String(List<String> sceneList) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(sceneList);
		out.close();
		// NO_WRAP keeps the text on one line, and String2SceneList decodes with the same flag; the
		// list must be Serializable, as ArrayList is.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	@SuppressWarnings("unchecked")
	public static List<String> String2SceneList(String sceneListString) throws IOException, ClassNotFoundException {
		byte[] data = Base64.decode(sceneListString, Base64.NO_WRAP);
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return (List<String>) in.readObject();
		} finally {
			in.close();
		}
	}
}
