package rs.lib.locale;

/**
 * Stand-in for the maker's locale (rs.lib, not available): no translation is loaded, so every
 * key is its own text.
 */
public class RsLocale {
	public static String get(String key) {
		return key;
	}
}
