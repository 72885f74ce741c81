/*
 * Runs the Javatex doclet through javadoc's Main.execute over four sample sources and checks the
 * .tex files it writes, one per class under its package folder. Each test calls run, which puts
 * the doclet, the output folder and any extra options ahead of the sample paths and returns
 * javadoc's status. tex then reads one written file back.
 */
package umontreal.iro.lecuyer.tcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.tools.javadoc.Main;

public class JavatexTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File out;

	@Before
	public void setUp() throws Exception {
		// Javatex keeps its options in static fields, as when javadoc starts it once per run.
		Javatex.tabsize = 8;
		Javatex.indentOffset = 3;
		Javatex.force = false;
		out = tmp.newFolder("out");
	}

	private int run(String... options) {
		List<String> args = new ArrayList<String>(Arrays.asList("-doclet",
				Javatex.class.getName(), "-d", out.getPath()));
		args.addAll(Arrays.asList(options));
		// The paths are relative, so the tests must run from the project root.
		for (String f : new String[] { "shapes/Circle.java", "shapes/Shape.java",
				"shapes/Html.java", "util/Units.java" })
			args.add("src/test/resources/sample/" + f);
		return Main.execute(args.toArray(new String[0]));
	}

	private String tex(String path) throws Exception {
		// ISO-8859-1 maps each byte to one character, so decoding cannot fail whatever bytes the
		// doclet wrote.
		return new String(Files.readAllBytes(new File(out, path).toPath()),
				StandardCharsets.ISO_8859_1);
	}

	@Test
	public void convertsEachClassWithItsDocumentedDeclarations() throws Exception {
		assertEquals(0, run());
		String circle = tex("shapes/Circle.tex");
		assertTrue(circle.startsWith("\\defclass{Circle}\n\nA circle, \\texttt{shapes.Circle}."));
		// A declaration is shown up to its end, and what follows it (an initializer, a body or the
		// opening brace) goes into hide; @param, @throws and @return get their own commands, while
		// @since falls back to \blocktag.
		for (String part : new String[] { "\\begin{code}\npackage shapes;",
				"\\begin{hide}\n\nimport util.Units;\n\\end{hide}",
				"public class Circle implements Shape\\begin{hide} {\n\\end{hide}",
				"public double radius\\begin{hide} = 1;\n\\end{hide}\n\\end{code}\nThe radius.",
				"public Circle(double r)\\begin{hide} {\n                radius = r;\n        }\\end{hide}\n\\end{code}\nMakes a circle.",
				"\\begin{htmlonly}\n   \\param{r}{the radius}\n   \\exception{IllegalArgumentException}{if r is negative}\n\\end{htmlonly}",
				"   \\return{the area}\n   \\blocktag{@since}{1.0}\n",
				"public enum Color\\begin{hide} {\n\\end{hide}\n\\end{code}\nA color.",
				"RED\n", "Red.", "radius *= f; /* in place */" })
			assertTrue(part, circle.contains(part));
		assertTrue(tex("shapes/Shape.tex").contains("public interface Shape"));
		assertTrue(tex("util/Units.tex").contains("public static double toCm(double in)"));
	}

	@Test
	public void writesEachLinkForm() throws Exception {
		assertEquals(0, run());
		// Links within the package use \class and \method, and links to other packages use
		// \externalclass and \externalmethod; the unresolved Nowhere#gone gets an empty package
		// and empty parameters, and the package java.util is split like a class name.
		assertTrue(tex("shapes/Circle.tex").contains("See \\method{scale}{double}, \\class{Shape}, "
				+ "\\externalclass{util}{Units}, \\externalmethod{util}{Units}{toCm}{double},\n"
				+ " \\externalmethod{}{Nowhere}{gone}{} and \\externalclass{java}{util}."));
	}

	@Test
	public void skipsHtmlCommentsUnlessForced() throws Exception {
		assertEquals(0, run());
		// Html's comment holds an HTML tag, so no file is written for it until -force is given.
		assertFalse(new File(out, "shapes/Html.tex").exists());
		assertTrue(new File(out, "shapes/Circle.tex").exists());
		assertEquals(0, run("-force"));
		assertTrue(tex("shapes/Html.tex").contains("Looks like <b>HTML</b>."));
	}

	@Test
	public void checksItsOptions() throws Exception {
		for (String[] bad : new String[][] { { "-tabsize", "-1" }, { "-tabsize", "x" },
				{ "-indentoffset", "0" }, { "-indentoffset", "x" }, { "-unknown" } })
			assertEquals(Arrays.toString(bad), 1, run(bad));
		assertEquals(0, run("-tabsize", "2", "-indentoffset", "6"));
		String circle = tex("shapes/Circle.tex");
		// Two tabs become 2 × 2 = 4 spaces and the closing tab becomes 2, and \param is indented
		// by the 6 given.
		assertTrue(circle.contains("{\n    radius = r;\n  }"));
		assertTrue(circle.contains("\n      \\param{r}{the radius}\n"));
	}

	@Test
	public void showsAbstractDeclarationsWhole() throws Exception {
		assertEquals(0, run());
		// Shape.area has no body, so its semicolon stays visible and hide starts after it.
		assertTrue(tex("shapes/Shape.tex").contains("double area(double f);\\begin{hide}"));
	}
}
