/*
 * Stateless static helpers, many of them aliases that forward to one implementation. Every list
 * getter returns block.get("data") cast to the requested type, and every string alias ends in
 * nullToEmpty or toSafeString. Nothing here copies or converts elements, so the generic types are
 * only as right as the parsed JSON. Null inputs give true, null or an empty result.
 */
package com.itl.lib.util;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Helpers for the reply data: emptiness tests, map look-ups, the "data" list of a block such as
 * result.main_data ({"data":[...], "page_count":"N"}), and null-safe strings.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class DataUtils {

	/* ---------- emptiness ---------- */

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(Collection c) {
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(Map m) {
		return m == null || m.isEmpty();
	}

	/** Null, an empty text, collection or map, or an array of length 0. */
	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence) {
			return ((CharSequence) o).length() == 0;
		}
		if (o instanceof Collection) {
			return ((Collection) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map) o).isEmpty();
		}
		// Also covers primitive arrays, which a cast to Object[] would miss.
		if (o.getClass().isArray()) {
			return Array.getLength(o) == 0;
		}
		// Numbers, booleans and other objects are never empty, not even zero or false.
		return false;
	}

	public static boolean isEmptyList(List list) {
		return isEmpty(list);
	}

	public static boolean isEmptyObject(Map map) {
		return isEmpty(map);
	}

	/** Null, empty or only spaces. */
	public static boolean isEmptyText(String s) {
		return isBlank(s);
	}

	/** Null, empty or only spaces. */
	public static boolean isBlank(String s) {
		// trim strips every character up to U+0020, so tabs and line breaks also count as spaces.
		return s == null || s.trim().length() == 0;
	}

	/** A server flag is set when it is "1". */
	public static boolean isFlagSet(String flag) {
		// The literal comes first, so a null flag gives false instead of throwing.
		return "1".equals(flag);
	}

	/** "1" or "true". */
	public static boolean isTrue(String flag) {
		return "1".equals(flag) || "true".equalsIgnoreCase(flag);
	}

	/* ---------- map look-ups ---------- */

	public static Object getValue(Map<String, ?> map, String key) {
		return map == null ? null : map.get(key);
	}

	public static Object getField(Map<String, ?> map, String key) {
		return getValue(map, key);
	}

	/* ---------- the "data" list of a block ---------- */

	private static List dataOf(Map block) {
		if (block == null) {
			return null;
		}
		// The element type is never checked. A "data" value that is not a list throws
		// ClassCastException, and a missing one gives null.
		return (List) block.get("data");
	}

	public static List getList(Map block) {
		return dataOf(block);
	}

	public static List getDataList(Map block) {
		return dataOf(block);
	}

	public static List getMapList(Map block) {
		return dataOf(block);
	}

	public static List toList(Map block) {
		return dataOf(block);
	}

	public static List<Map<String, Object>> toMapList(Map block) {
		return dataOf(block);
	}

	public static List<Map<String, Object>> getObjectList(Map block) {
		return dataOf(block);
	}

	public static List<Map<String, String>> toStringMapList(Map block) {
		return dataOf(block);
	}

	public static List<Map<String, String>> getStringMapList(Map block) {
		return dataOf(block);
	}

	public static List<Map<String, String>> getStringList(Map block) {
		return dataOf(block);
	}

	public static List<Map<String, String>> getStringDataList(Map block) {
		return dataOf(block);
	}

	public static List<Map<String, String>> parseDataList(JSONObject json) {
		// A fastjson JSONObject is a Map, so it goes through the same look-up.
		return dataOf(json);
	}

	/* ---------- strings ---------- */

	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	public static String toText(String s) {
		return nullToEmpty(s);
	}

	public static String toDisplayText(String s) {
		return nullToEmpty(s);
	}

	public static String toSafeString(Object o) {
		// Unlike nullToEmpty, this accepts any object, so numbers parsed from JSON come back as
		// their toString text.
		return o == null ? "" : o.toString();
	}

	public static String asString(Object o) {
		return toSafeString(o);
	}

	/** A money amount with two decimals; a text that is not a number is returned as it is. */
	public static String formatAmount(String amount) {
		if (isBlank(amount)) {
			return "";
		}
		try {
			// Trims the text, then rounds half up to two decimals: "12.345" gives "12.35" and " 7
			// " gives "7.00". toPlainString keeps exponent notation out of the result. Text that
			// is not a number comes back untrimmed, as it was given.
			return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return amount;
		}
	}

	/** The first n characters. */
	public static String truncate(String s, int n) {
		if (s == null) {
			return "";
		}
		// For example ("abcdef", 3) gives "abc", and a string no longer than n is returned
		// unchanged.
		return s.length() <= n ? s : s.substring(0, n);
	}

	/** The non-empty parts of s between the separators; empty for null. */
	public static List<String> split(String s, String separator) {
		List<String> parts = new ArrayList<String>();
		if (isEmpty(s)) {
			return parts;
		}
		// Pattern.quote makes the separator literal, so "." or "|" split as written. Splitting
		// "a,, b ," on "," gives [a, b].
		for (String part : s.split(Pattern.quote(separator))) {
			if (part.trim().length() > 0) {
				parts.add(part.trim());
			}
		}
		return parts;
	}

	public static List<String> splitToList(String s, String separator) {
		return split(s, separator);
	}
}
