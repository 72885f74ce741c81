package umontreal.iro.lecuyer.tcode;

import com.sun.javadoc.ProgramElementDoc;

/**
 * Makes links to documented elements. The caller of TypeFormatter hands in its own.
 */
public interface Linking {
	/**
	 * Returns <tt>text</tt> made into a link to <tt>doc</tt>, or <tt>null</tt> for no link.
	 */
	public String getLinkText(ProgramElementDoc doc, String text);
}
