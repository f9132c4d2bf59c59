// Stand-in for the Bukkit server API, written because no registry serves it: not the real thing.
package org.bukkit;

/**
 * Chat colours: each one's text is the section sign followed by its code character.
 */
public enum ChatColor {

	GREEN('a'),
	GOLD('6'),
	WHITE('f'),
	RED('c');

	private static final String CODES = "0123456789abcdefklmnor";

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	/**
	 * Turns alt followed by a colour or format code into the section sign and the code in lower case.
	 */
	public static String translateAlternateColorCodes(char alt, String text) {
		StringBuilder out = new StringBuilder(text);
		for(int i = 0; i + 1 < out.length(); i++) {
			char next = Character.toLowerCase(out.charAt(i + 1));
			if(out.charAt(i) == alt && CODES.indexOf(next) >= 0) {
				out.setCharAt(i, '\u00a7');
				out.setCharAt(i + 1, next);
			}
		}
		return out.toString();
	}

}
