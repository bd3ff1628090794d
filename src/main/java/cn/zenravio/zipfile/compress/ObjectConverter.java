/*
 * Converts loosely typed values to primitives and strings by parsing their trimmed toString()
 * text. A parse failure is swallowed and the default is returned instead of an exception being
 * thrown.
 */
package cn.zenravio.zipfile.compress;

public class ObjectConverter {

	/**
	 * Text containing a dot is cut at the last dot, so "12.7" gives 12 and "-3.9" gives -3,
	 * truncating with no rounding. "1.2.3" leaves "1.2", which fails to parse and falls back to
	 * defaultValue.
	 */
	public static int toInt(Object value, int defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		int param = defaultValue;
		try {
			String val = value.toString().trim();
			if (val.contains(".")) {
				val = val.substring(0, val.lastIndexOf("."));
				param = Integer.parseInt(val);
			} else {
				param = Integer.parseInt(val);
			}
		} catch (Exception e) {

		}
		return param;
	}


	public static boolean toBoolean(Object value) {
		return toBoolean(value, false);
	}

	/**
	 * Any non-null value whose trimmed text is not exactly "false" gives true, so "0" and "no"
	 * both give true. A null value gives false whatever defValue is.
	 */
	public static boolean toBoolean(Object key, boolean defValue) {
		if (key == null) {
			return false;
		}
		boolean value = defValue;
		try {
			value = !"false".equals(key.toString().trim().trim());
		} catch (Exception e) {
		}
		return value;
	}

	public static double toDouble(Object value) {
		return toDouble(value, 0);
	}

	public static float toFloat(Object value) {
		return toFloat(value, 0L);
	}

	public static double toDouble(Object key, int def) {
		if (key == null) {
			return def;
		}
		double value = def;
		try {
			value = Double.parseDouble(key.toString().trim());
		} catch (Exception e) {

		}
		return value;
	}

	/**
	 * def is widened from long to float for both the null case and the failure case.
	 */
	public static float toFloat(Object key, long def) {
		if (key == null) {
			return def;
		}
		float value = def;
		try {
			value = Float.parseFloat(key.toString().trim());
		} catch (Exception e) {

		}
		return value;
	}

	public static int toInt(Object value) {
		return toInt(value, 0);
	}

	public static long toLong(Object value) {
		return toLong(value, 0L);
	}

	/**
	 * Truncates at the last dot as toInt does. On failure param is returned unchanged.
	 */
	public static long toLong(Object value, long param) {
		if (value == null) {
			return param;
		}
		try {
			String valuex = value.toString().trim();
			if (valuex.contains(".")) {
				valuex = valuex.substring(0, valuex.lastIndexOf("."));
				param = Long.parseLong(valuex);
			} else {
				param = Long.parseLong(valuex);
			}
		} catch (Exception e) {

		}
		return param;
	}

	/**
	 * A null value makes toString throw, and the exception is caught, so the result is "".
	 */
	public static String toStr(Object value) {
		String param = "";
		try {
			param = value.toString();
		} catch (Exception e) {

		}
		return param;
	}

	/**
	 * The cast is unchecked, so a wrong type fails with ClassCastException where the caller uses
	 * the result, not here.
	 */
	public static <T> T orDefault(Object object, T target) {
		if (object == null) {
			return target;
		}
		return (T)object;
	}

}
