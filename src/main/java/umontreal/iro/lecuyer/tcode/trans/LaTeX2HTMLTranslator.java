/*
 * Translates LaTeX to HTML by running latex, optionally bibtex, and then latex2html as external
 * processes inside a fresh temporary directory. The source is first rewritten by preProcess,
 * extended here with rules that drop \left, \right and \mathcal and rename operators such as \sum
 * to \htsum. The HTML read back by createResult is then cleaned by postProcess. Each step forwards
 * the tool's output to the configured streams and waits for it; on failure it deletes the
 * directory and throws TranslationException. On success the directory is left for the caller to
 * delete.
 */
package umontreal.iro.lecuyer.tcode.trans;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import umontreal.iro.lecuyer.tcode.FileUtil;

public class LaTeX2HTMLTranslator extends AbstractLatexTranslator {
    /**
     * Adds unicode to the latex2html -html_version list.
     */
    private boolean unicode = true;
    /**
     * Passed to latex2html as -prefix for the image file names.
     */
    private String prefix = "l2h";

    public LaTeX2HTMLTranslator() {
        // Runs after the base constructor, so these rules follow the equation rules. The lookahead
        // keeps \int from touching \inf or \intercal, and \right from touching \rightarrow.
        addLatexCommandReplace("\\\\left", "");
        addLatexCommandReplace("\\\\right", "");
        addLatexCommandReplace("\\\\mathcal", "");
        addLatexCommandReplace("\\\\min", "\\\\htmin");
        addLatexCommandReplace("\\\\max", "\\\\htmax");
        addLatexCommandReplace("\\\\inf", "\\\\htinf");
        addLatexCommandReplace("\\\\sup", "\\\\htsup");
        addLatexCommandReplace("\\\\int", "\\\\htint");
        addLatexCommandReplace("\\\\sum", "\\\\htsum");
        addLatexCommandReplace("\\\\prod", "\\\\htprod");
        addLatexCommandReplace("\\\\lim", "\\\\htlim");
    }

    public LatexTranslation translate(String latexDocument) {
    	File tempDir = null;

        // Let's start by finding a suitable temporary directory
        try {
            // createTempFile reserves a unique name that starts with l2h and ends with tmp.
            // Deleting that file and creating a directory of the same name turns it into the
            // working directory.
            tempDir = File.createTempFile("l2h", "tmp");
        } catch (IOException ioe) {
            throw new TranslationException(this,
                "Could not get the temporary directory name", ioe);
        }
        if (!tempDir.delete() || !tempDir.mkdir())
            throw new TranslationException(this,
                "Could not create temporary directory " + tempDir.getPath());
        
        // Now let's produce our input file
        String doc = preProcess(latexDocument);
        // Fixed name; the bibtex step derives its base name from it.
        File ldoc = new File(tempDir, "l2h.tex");
        try {
            OutputStreamWriter ow = new OutputStreamWriter(
                    new FileOutputStream(ldoc), "iso-8859-1");
            ow.write(doc);
            ow.close();
        } catch (IOException ioe) {
            FileUtil.delete(ldoc);
            FileUtil.delete(tempDir);
            throw new TranslationException(this,
                "Cannot create LaTeX input file", ioe);
        }

        // Let's now call latex to produce the DVI file
        Runtime rt = Runtime.getRuntime();
        // nonstopmode makes latex continue past errors instead of waiting for terminal input, so
        // the process cannot hang on stdin.
        String[] cmd = new String[] {"latex", "-interaction", "nonstopmode",
                ldoc.getPath()};
        try {
            // The working directory is tempDir, so the files latex writes land beside l2h.tex.
            Process proc = rt.exec(cmd, null, tempDir);
            OutputStream outputStream = getOutputStream();
            OutputStream errorStream = getErrorStream();
            // A null stream means that output is not forwarded.
            if (outputStream != null) {
                InputStream is = proc.getInputStream();
                new StreamForwarder(is, outputStream).start();
            }
            if (errorStream != null) {
                InputStream is = proc.getErrorStream();
                new StreamForwarder(is, errorStream).start();
            }
            int exitValue = -1;
            boolean hasExited = false;
            // Interrupts are swallowed and the wait is retried, so this thread always waits for
            // the process to finish.
            while (!hasExited) {
                try {
                    exitValue = proc.waitFor();
                    hasExited = true;
                } catch (InterruptedException ie) {
                }
            }
            if (exitValue != 0) {
                FileUtil.deleteDirectory(tempDir);
                throw new TranslationException(this, "latex exited with code "
                        + exitValue);
            }
        } catch (IOException ioe) {
            FileUtil.deleteDirectory(tempDir);
            throw new TranslationException(this, "Failed calling latex", ioe);
        }

        // Let's run BibTeX if we have to
        if (needsBibTex(latexDocument)) {
            // Strips the extension: l2h.tex gives l2h, the base name bibtex takes for the aux
            // file.
            String docName = ldoc.getName().replaceFirst(".tex$", "");
            cmd = new String[] {"bibtex", docName};
            try {
                Process proc = rt.exec(cmd, null, tempDir);
                OutputStream outputStream = getOutputStream();
                OutputStream errorStream = getErrorStream();
                if (outputStream != null) {
                    InputStream is = proc.getInputStream();
                    new StreamForwarder(is, outputStream).start();
                }
                if (errorStream != null) {
                    InputStream is = proc.getErrorStream();
                    new StreamForwarder(is, errorStream).start();
                }
                int exitValue = -1;
                boolean hasExited = false;
                while (!hasExited) {
                    try {
                        exitValue = proc.waitFor();
                        hasExited = true;
                    } catch (InterruptedException ie) {
                    }
                }
                if (exitValue != 0) {
                    FileUtil.deleteDirectory(tempDir);
                    throw new TranslationException(this, "bibtex exited with code "
                            + exitValue);
                }
            } catch (IOException ioe) {
                FileUtil.deleteDirectory(tempDir);
                throw new TranslationException(this, "Failed calling bibtex", ioe);
            }
        }

        // Now run latex2html
        cmd = new String[] {
            "latex2html",
            "-split", "0", "-link", "0", "-nonavigation",
            "-nofootnode", "-local_icons",
            "-prefix", prefix, "-nosubdir", "-nomath", "-tmp", tempDir.getPath(),
            "-noinfo", "-noauto_link", "-noaddress",
            "-white", "-html_version", "4.1,math" + (unicode ? ",unicode" : ""),
            ldoc.getPath()
        };
        // -tmp and -nosubdir point latex2html at tempDir, where createResult looks, and -prefix
        // names the images. With unicode on, the -html_version value is 4.1,math,unicode;
        // otherwise it is 4.1,math.
        try {
            Process proc = rt.exec(cmd, null, tempDir);
            OutputStream outputStream = getOutputStream();
            OutputStream errorStream = getErrorStream();
            if (outputStream != null) {
                InputStream is = proc.getInputStream();
                new StreamForwarder(is, outputStream).start();
            }
            if (errorStream != null) {
                InputStream is = proc.getErrorStream();
                new StreamForwarder(is, errorStream).start();
            }
            int exitValue = -1;
            boolean hasExited = false;
            while (!hasExited) {
                try {
                    exitValue = proc.waitFor();
                    hasExited = true;
                } catch (InterruptedException ie) {
                }
            }
            if (exitValue != 0) {
                FileUtil.deleteDirectory(tempDir);
                throw new TranslationException(this,
                    "Failed tranalation, latex2html exited with code " + exitValue);
            }
        } catch (IOException ioe) {
            FileUtil.deleteDirectory(tempDir);
            throw new TranslationException(this, "Failed calling latex2html", ioe);
        }

        // Now we've got the HTML document, let's load it in
        return createResult(tempDir);
    }

    @Override
    public String formatOptions() {
        // Appends one tab-separated line per option to the base text.
        StringBuilder sb = new StringBuilder(super.formatOptions());
        sb.append("\nunicode=yes\t"
                + "Uses HTML Unicode entities to avoid a lot of images, "
                + "can be yes or no");
        sb.append("\nprefix=l2h\tPrefix for image file names");
        return sb.toString();
    }

    @Override
    public String getOption(String option) {
        // Names this class does not handle go to the base, so bibtex remains available.
        if (option.equals("unicode"))
            return unicode ? "yes" : "no";
        else if (option.equals("prefix"))
            return prefix;
        else
            return super.getOption(option);
    }

    @Override
    public void setOption(String option, String value) {
        // unicode accepts yes or no in any case, prefix takes any string unchecked, and other
        // names reach the base, which throws for unknown ones.
        if (option.equals("unicode")) {
            if (value.equalsIgnoreCase("yes"))
                unicode = true;
            else if (value.equalsIgnoreCase("no"))
                unicode = false;
            else
                throw new IllegalArgumentException("Invalid value " + value
                        + " for unicode option");
        } else if (option.equals("prefix")) {
            prefix = value;
        } else
            super.setOption(option, value);
    }

    @Override
    public String toString() {
        return "LaTeX2HTML translator " + (unicode ? "using" : "not using")
                + " Unicode";
    }

    /**
     * latex2html emits &lbrace; and &rbrace;, which are turned back into literal braces.
     */
    private static final Pattern bracesP = Pattern.compile("&(l|r)brace;");
    /**
     * An entity name followed by one or more #-groups: "&alpha##;" and "&alpha#x;" both become
     * "&alpha;".
     */
    private static final Pattern badEntityP =
        Pattern.compile("&([a-zA-Z]+)(#[a-zA-Z]*)+;");
    /**
     * Removes the marker left after math, together with one newline before it if present.
     */
    private static final Pattern mathEndP =
        Pattern.compile("\\n?<tex2html_verbatim_mark>mathend000#");

    /**
     * Declared public, widening the inherited protected hook. It runs three passes in order on the
     * base result.
     */
    @Override
	public String postProcess(String htmlDocument) {
        String doc = super.postProcess(htmlDocument);
        
        // Let's change back the braces
        Matcher m = bracesP.matcher(doc);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // The replacement has no $ or backslash, so it is inserted literally:
            // &lbrace;x&rbrace; becomes {x}.
            m.appendReplacement(sb, (m.group(1).equals("l") ? "{" : "}"));
        }
        m.appendTail(sb);
        String res = sb.toString();

        // Now let's fix some entities, latex2html sometimes generated double ##
        m = badEntityP.matcher(res);
        // sb still holds the previous pass's output; clearing it lets this pass build its result
        // from scratch.
        sb.delete(0, sb.length());
        while (m.find()) {
            m.appendReplacement(sb, "&$1;");
        }
        m.appendTail(sb);
        res = sb.toString();

        // Now let's remove the mathend000# mark
        m = mathEndP.matcher(res);
        sb.delete(0, sb.length());
        while (m.find()) {
            m.appendReplacement(sb, "");
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Command-line entry point; arguments and options are handled by the base main.
     */
    public static void main(String[] args) throws IOException {
        LaTeX2HTMLTranslator trans = new LaTeX2HTMLTranslator();
        AbstractLatexTranslator.main(trans, args);
    }
}
