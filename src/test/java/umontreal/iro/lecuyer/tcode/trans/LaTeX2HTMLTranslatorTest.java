/*
 * Exercises LaTeX2HTMLTranslator: a full translation with its images, the rewriting of LaTeX
 * before translation, the choice to run BibTeX, option checks, and cleanup of the produced HTML.
 * JUnit 4 makes a new instance for each test, so options set in one test do not reach another.
 */
package umontreal.iro.lecuyer.tcode.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import umontreal.iro.lecuyer.tcode.FileUtil;

public class LaTeX2HTMLTranslatorTest {
    private final LaTeX2HTMLTranslator trans = new LaTeX2HTMLTranslator();

    @Test
    public void translatesTextAndMathWithItsImages() {
        // Output and errors go to in-memory buffers, so nothing is printed during the test.
        trans.setOutputStream(new ByteArrayOutputStream());
        trans.setErrorStream(new ByteArrayOutputStream());
        LatexTranslation tr = trans.translate("\\documentclass{article}\n\\begin{document}\n"
                + "Some text with $x^2$ and\n\\eq\n  y = \\frac{a}{b}\n\\endeq\n\\end{document}\n");
        try {
            assertTrue(tr.getDocument().contains("Some text with"));
            // The first SRC attribute in the HTML must name one of the image files the translation
            // reports.
            Matcher m = Pattern.compile("SRC=\"([^\"]+)\"").matcher(tr.getDocument());
            assertTrue(m.find());
            boolean found = false;
            for (File img : tr.getProducedImages())
                found |= img.getName().equals(m.group(1));
            assertTrue(m.group(1), found);
        } finally {
            // The temporary directory is removed even when an assertion fails.
            FileUtil.delete(tr.getTemporaryDirectory());
        }
    }

    @Test
    public void rewritesCommandsInOrderThenEnvironments() {
        // The name is a regular expression, so the star is escaped; plain eqnarray is left alone.
        trans.addLatexEnvironmentReplace("eqnarray\\*", "align*");
        // Commands are rewritten first, so \eqsn becomes \begin{eqnarray*}, which the environment
        // rule then turns into align*; \left( and \right) lose their commands, and \sum and \int
        // become \htsum and \htint.
        assertEquals("\\[ x\\] \\begin{eqnarray} \\begin{align*} \\rightarrow( ) \\htsum \\htint",
                trans.preProcess("\\eq x\\endeq \\eqs \\eqsn \\rightarrow\\left( \\right) \\sum \\int"));
    }

    @Test
    public void decidesWhenToRunBibTex() {
        String cited = "\\bibliography{refs}\n";
        String commented = "% \\bibliography{refs}\n";
        // Without the option, only an uncommented \bibliography starts BibTeX; YES forces it on in
        // any case, and no turns it off.
        assertTrue(trans.needsBibTex(cited));
        assertFalse(trans.needsBibTex(commented));
        trans.setOption("bibtex", "YES");
        assertTrue(trans.needsBibTex(commented));
        trans.setOption("bibtex", "no");
        assertFalse(trans.needsBibTex(cited));
    }

    @Test
    public void refusesUnknownOptionsAndValues() {
        String[][] bad = { { "bibtex", "maybe" }, { "foo", "1" }, { "unicode", "maybe" } };
        for (String[] option : bad)
            try {
                trans.setOption(option[0], option[1]);
                fail(option[0] + "=" + option[1]);
            } catch (IllegalArgumentException expected) {
            }
        trans.setOption("unicode", "No");
        trans.setOption("prefix", "img");
        // A yes/no value is kept in lower case, while prefix is stored as given.
        assertEquals("no", trans.getOption("unicode"));
        assertEquals("img", trans.getOption("prefix"));
    }

    @Test
    public void cleansUpTheHtml() {
        // &lbrace; and &rbrace; become braces, the stray ## and #x before a semicolon are dropped,
        // and the newline plus the verbatim marker and mathend000# disappear.
        assertEquals("{a} &alpha; &beta; x</I>",
                trans.postProcess("&lbrace;a&rbrace; &alpha##; &beta#x; x\n<tex2html_verbatim_mark>mathend000#</I>"));
    }
}
