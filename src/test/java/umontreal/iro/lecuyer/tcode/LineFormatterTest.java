/*
 * Checks how LineFormatter breaks text at width 20, starting each wrapped line at margin 8.
 */
package umontreal.iro.lecuyer.tcode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LineFormatterTest {
	@Test
	public void wrapsWithAndWithoutChunkingAtTheMargin() {
		LineFormatter fmt = new LineFormatter(20);
		fmt.setMargin(8);
		fmt.append("aaaa bbbb cccc dddd eeee ffff gggg", true);
		assertEquals("aaaa bbbb cccc dddd\n        eeee ffff\n        gggg", fmt.toString());
		// 12 is the margin of 8 plus the 4 characters of gggg.
		assertEquals(12, fmt.getLineLength());

		fmt = new LineFormatter(20);
		fmt.setMargin(8);
		// A piece that would pass 20 goes whole onto a new line and keeps its leading space, which
		// gives nine spaces.
		fmt.append("aaaa bbbb cccc").append(" dddd eeee").append(" ffff");
		assertEquals("aaaa bbbb cccc\n         dddd eeee\n         ffff", fmt.toString());
	}
}
