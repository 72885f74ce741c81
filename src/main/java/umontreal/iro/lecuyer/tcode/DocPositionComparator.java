package umontreal.iro.lecuyer.tcode;

import com.sun.javadoc.Doc;

import java.util.Comparator;

/**
 * Orders documented items by source line, then column. Each item must have a position.
 */
public class DocPositionComparator implements Comparator<Doc> {
	/**
	 * Equal line and column give 0, so items at the same spot keep their order in a stable sort.
	 */
	public int compare(Doc d1, Doc d2) {
		int c = d1.position().line() - d2.position().line();
		return c != 0 ? c : d1.position().column() - d2.position().column();
	}
}
