package umontreal.iro.lecuyer.tcode;

/**
 * This class concatenates strings one after the others without producing lines
 * longer than a given limit, when possible. New lines start with a given
 * margin.
 */
public class LineFormatter {
	private final StringBuilder sb = new StringBuilder();

	private int lineLength = 0;

	private int maxLineLength = 80;

	private int margin = 0;

	private boolean isModified = false;

	/**
	 * Constructs a line formatter with a maximal line length of <tt>maxLineLength</tt>.
	 * 
	 * @param maxLineLength
	 *            the maximal line length
	 */
	public LineFormatter(int maxLineLength) {
		if (maxLineLength <= 0)
			throw new IllegalArgumentException(
					"The maximal line length must be positive");
		this.maxLineLength = maxLineLength;
	}

	/**
	 * Returns the maximal line length.
	 * 
	 * @return the maximal line length
	 */
	public int getMaxLineLength() {
		return maxLineLength;
	}

	/**
	 * Set the maximal line length to <tt>maxLineLength</tt>.
	 * 
	 * @param maxLineLength
	 *            the maximal line length.
	 */
	public void setMaxLineLength(int maxLineLength) {
		if (maxLineLength <= 0)
			throw new IllegalArgumentException(
					"The maximal line length must be positive");
		this.maxLineLength = maxLineLength;
	}

	/**
	 * Returns the margin size.
	 * 
	 * @return the margin
	 */
	public int getMargin() {
		return margin;
	}

	/**
	 * Set the margin to the given value.
	 * 
	 * @param margin the margin
	 */
	public void setMargin(int margin) {
		if (margin < 0 || margin >= maxLineLength)
			throw new IllegalArgumentException(
					"The margin must not be negative or greater "
							+ "than or equal to the maximal line length");
		this.margin = margin;
	}

	/**
	 * Returns the length of the current line.
	 * 
	 * @return the current line length
	 */
	public int getLineLength() {
		return lineLength;
	}

	/**
	 * Clear the formatter contents.
	 */
	public void clear() {
		// Clearing counts as a change, so the formatter is marked modified.
		sb.delete(0, sb.length());
		lineLength = 0;
		isModified = true;
	}

	/**
	 * Returns the modified state of this formatter, which is set to
	 * <tt>true</tt> whenever the contents change.
	 * 
	 * @return the modified state
	 */
	public boolean isModified() {
		return isModified;
	}

	/**
	 * Sets the modified state of this formatter to the given value.
	 * 
	 * @param m the new modified state
	 */
	public void setModified(boolean m) {
		isModified = m;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return sb.toString();
	}

	/**
	 * Starts a new line indented by margin spaces, which count toward the line length.
	 */
	private void lineSkip() {
		sb.append('\n');
		for (int i = 0; i < margin; i++)
			sb.append(' ');
		lineLength = margin;
	}

	/**
	 * Appends the string <tt>s</tt> to this formatter. If the string does not
	 * fit on the current line, a line skip is done first.
	 * 
	 * @param s
	 *            the string
	 * @return a reference to this object
	 */
	public LineFormatter append(String s) {
		return append(s, false, s.length());
	}

	/**
	 * Appends the string <tt>s</tt> to this formatter. If the string does not
	 * fit on the current line, it is either split on whitespaces or preceded
	 * by a line skip, according to the given <tt>allowChunking</tt> flag.
	 * 
	 * @param s
	 *            the string
	 * @param allowChunking
	 *            determines if a chunking with a line skip on whitespaces is
	 *            allowed
	 * @return a reference to this object
	 */
	public LineFormatter append(String s, boolean allowChunking) {
		return append(s, allowChunking, s.length());
	}

	/**
	 * Appends the string <tt>s</tt> to this formatter. If the string does not
	 * fit on the current line, a line skip is done first. The
	 * indicated string length <tt>l</tt> is taken for the string length.
	 * 
	 * @param s
	 *            the string
	 * @param l
	 *            the string length
	 * @return a reference to this object
	 */
	public LineFormatter append(String s, int l) {
		return append(s, false, l);
	}

	/**
	 * Appends the string <tt>s</tt> to this formatter. If the string does not
	 * fit on the current line, it is either split on whitespaces or preceded
	 * by a line skip, according to the given <tt>allowChunking</tt> flag.
	 * 
	 * @param s
	 *            the string
	 * @param allowChunking
	 *            determines if a chunking with a line skip on whitespaces is
	 *            allowed
	 * @param l
	 *            the string length
	 * @return a reference to this object
	 */
	public LineFormatter append(String s, boolean allowChunking, int l) {
		// A null or empty string changes nothing, not even the modified state.
		if (s == null || s.length() == 0)
			return this;

		isModified = true;

		// The -1 limit keeps trailing empty strings, so a final "\n" still starts a new line. Each
		// line is then appended with its real length, so l is ignored for strings holding
		// newlines.
		String[] lines = s.split("\n", -1);
		if (lines.length > 1) {
			for (int li = 0; li < lines.length; li++) {
				if (li > 0)
					lineSkip();
				append(lines[li], allowChunking);
			}
		} else {

			// l stands for the displayed width and may differ from s.length().
			int newLength = lineLength + l;
			if (newLength > maxLineLength) {
				if (allowChunking) {
					// idx marks the start of the pending chunk including its leading whitespace,
					// and idx2 the start of its word. A chunk that fits is appended with that
					// whitespace; one that does not starts a new line without it. Example: at
					// length 78 of 80, " ab" does not fit, so "ab" begins the next line.
					int idx = 0;
					int idx2 = idx;

					boolean inWhitespace = false;
					for (int ch = 0; ch < s.length(); ch++) {

						if (!inWhitespace && Character.isWhitespace(s.charAt(ch))) {
							String scl = s.substring(idx, ch); 
							if (lineLength + scl.length() <= maxLineLength) {
								sb.append(scl);
								lineLength += scl.length();
							} else {
								String snl = s.substring(idx2, ch); 
								if (lineLength > 0)
									lineSkip();
								sb.append(snl);
								lineLength += snl.length();
							}
							
							idx = ch; 
							inWhitespace = true;
						} else if (inWhitespace && !Character.isWhitespace(s.charAt(ch))) {
							idx2 = ch; 
							inWhitespace = false;
						}
					}

					// The last word is not followed by a whitespace
					if (!inWhitespace) {
						String scl = s.substring(idx);
						if (lineLength + scl.length() <= maxLineLength) {
							sb.append(scl);
							lineLength += scl.length();
						} else {
							String snl = s.substring(idx2);
							if (lineLength > 0)
								lineSkip();
							sb.append(snl);
							lineLength += snl.length();
						}
					}
						
					// The chunked path counts actual lengths, never l.
					return this;
				} else if (lineLength > 0)
					lineSkip();
			}

			sb.append(s);

			lineLength += l;
		} 

		return this;
	}

	/**
	 * Appends the string s to the current line.
	 * 
	 * @param s
	 *            the string
	 * @return a reference to this object
	 */
	public LineFormatter appendToLine(String s) {
		// Never starts a new line, whatever the length.
		if (s == null || s.length() == 0)
			return this;

		isModified = true;

		sb.append(s);
		lineLength += s.length();
		return this;
	}
}
