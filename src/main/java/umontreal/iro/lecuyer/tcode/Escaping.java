package umontreal.iro.lecuyer.tcode;

/**
 * Escapes the characters that LaTeX reads as special.
 */
public class Escaping {
	/**
	 * Escapes \ { } $ &amp; # ^ _ % ~ for running text.
	 */
	public static String quoteLatex(String s) {
		return quote(s, "\\{}$&#^_%~");
	}

	/**
	 * Escapes only what an alltt environment still reads as special: \ { }.
	 */
	public static String quoteLatexAlltt(String s) {
		return quote(s, "\\{}");
	}

	private static String quote(String s, String special) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (special.indexOf(c) == -1)
				sb.append(c);
			else if (c == '\\')
				sb.append("\\textbackslash{}");
			else if (c == '^' || c == '~')
				sb.append('\\').append(c).append("{}");
			else
				sb.append('\\').append(c);
		}
		return sb.toString();
	}
}
