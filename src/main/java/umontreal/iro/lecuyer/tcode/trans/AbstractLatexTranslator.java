/*
 * Base for LaTeX-to-HTML translators that rewrites LaTeX source with regex rules, reads the
 * produced HTML and images back from a working directory, and handles the bibtex option and the
 * output streams. Subclasses implement translate: they call preProcess on the source, run their
 * tools, then call createResult, which passes the HTML through the overridable postProcess. The
 * constructor registers the default equation-command rules. The static main helper drives any
 * LatexTranslator from the command line and deletes the temporary directory after writing the
 * output.
 */
package umontreal.iro.lecuyer.tcode.trans;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import umontreal.iro.lecuyer.tcode.FileUtil;
import umontreal.iro.lecuyer.tcode.Pair;

public abstract class AbstractLatexTranslator implements LatexTranslator {
    private static final Pattern imgExtensionP = Pattern.compile(".*\\.(?:gif|png|jpe?g|svg)");
    private static final Pattern htmlExtensionP = Pattern.compile(".*\\.html?");
    /**
     * Validates a command argument, which is itself regex source. It must be two backslash
     * characters (the regex escape for one backslash) followed by letters and digits or by one
     * punctuation or whitespace character, so \\eq passes and a single-backslash \eq is rejected.
     */
    private static final Pattern latexCmdP = Pattern.compile("\\\\\\\\(?:[a-zA-Z0-9]+|[%{}\\[\\]\\.,:;?!'`\\(\\)@\"=<>\\|+\\-/*#$&~_^ \\r\\n\\t\\\\])");
    private static final Pattern texCharP = Pattern.compile("[a-zA-Z0-9]");
    /**
     * In MULTILINE mode this finds \bibliography on any line where no %, CR or LF comes before it,
     * so a commented-out \bibliography does not trigger BibTeX.
     */
    private static final Pattern bibTexP = Pattern.compile("^[^\n\r%]*\\\\bibliography", Pattern.MULTILINE);
    
	/**
	 * Pairs of compiled pattern and Matcher replacement string, applied in insertion order; a
	 * subclass constructor adds its rules after these base ones.
	 */
	private final List<Pair<Pattern,String>> cmdP = new ArrayList<Pair<Pattern,String>>();
    private final List<Pair<Pattern,String>> envP = new ArrayList<Pair<Pattern,String>>();
    private OutputStream outputStream = System.out;
    private OutputStream errorStream = System.err;
    private String bib = "auto";

    public AbstractLatexTranslator() {
        addLatexCommandReplace("\\\\eq", "\\\\[");
        addLatexCommandReplace("\\\\endeq", "\\\\]");
        addLatexCommandReplace("\\\\eqs", "\\\\begin{eqnarray}");
        addLatexCommandReplace("\\\\endeqs", "\\\\end{eqnarray}");
        addLatexCommandReplace("\\\\eqsn", "\\\\begin{eqnarray*}");
        addLatexCommandReplace("\\\\endeqsn", "\\\\end{eqnarray*}");
        addLatexCommandReplace("\\\\unmoved", "");
    }

    public void addLatexCommandReplace(String command, String replacement) {
        if (!latexCmdP.matcher(command).matches())
            throw new IllegalArgumentException("Not a LaTeX command: " + command);
        Pattern pat = null;
        // For named commands the lookahead stops a prefix match, so \left does not rewrite the
        // start of \leftarrow. Symbol commands such as \, get no lookahead, since any character
        // may follow them.
        if (texCharP.matcher(command).find()) {
            pat = Pattern.compile(command + "(?![a-zA-Z0-9])");
        } else {
            pat = Pattern.compile(command);
        }
        cmdP.add(new Pair<Pattern,String>(pat, replacement));
    }

    /**
     * env is spliced into the regex and rep into the replacement without quoting, so both are read
     * as regex syntax. Whitespace is allowed around the braces: \begin { foo } with rep bar
     * becomes \begin{bar}.
     */
    public void addLatexEnvironmentReplace(String env, String rep) {
        Pattern pat = Pattern.compile("\\\\(begin|end)\\s*\\{\\s*" + env +
                "\\s*\\}");

        envP.add(new Pair<Pattern,String>(pat, rep));
    }
    
    /**
     * Copies a child process stream to a sink byte by byte until end of stream, on its own thread,
     * so both process streams are drained while translate blocks in waitFor.
     */
    public static class StreamForwarder extends Thread {
        private InputStream ins;
        private OutputStream outs;

        public StreamForwarder(InputStream ins, OutputStream outs) {
            if ((ins == null) || (outs == null))
                throw new NullPointerException("ins and outs must not be null");

            this.ins = new BufferedInputStream(ins);
            this.outs = new BufferedOutputStream(outs);
        }

        @Override
		public void run() {
            try {
                for (int b = ins.read(); b != -1; b = ins.read())
                    outs.write(b);
                outs.flush();
                ins.close();
            } catch (IOException ioe) {
               ioe.printStackTrace();
            }
        }
    }

    /**
     * Each rule runs over the output of the previous one, command rules before environment rules.
     * With the base rules, \eqs x \endeqs becomes \begin{eqnarray} x \end{eqnarray}.
     */
    protected String preProcess(String latexDocument) {
        String res = latexDocument;

        for (Pair<Pattern,String> cmd: cmdP) {
        	Pattern pat = cmd.getFirst();
            String rep = cmd.getSecond();
            StringBuffer sb = new StringBuffer();

            Matcher m = pat.matcher(res);
            while (m.find()) {
                m.appendReplacement(sb, rep);
            }
            m.appendTail(sb);
            res = sb.toString();
        }

        for (Pair<Pattern,String> env: envP) {
        	Pattern pat = env.getFirst();
            String rep = env.getSecond();
            Matcher m = pat.matcher(res);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                // $1 keeps begin or end as matched; only the environment name changes.
                m.appendReplacement(sb, "\\\\$1{" + rep + "}");
            }
            m.appendTail(sb);
            res = sb.toString();
        }

        return res;
    }

    protected String postProcess(String htmlDocument) {
        return htmlDocument;
    }

    /**
     * bib holds only auto, yes or no, because setOption validates and lowercases every value it
     * stores; the IllegalStateException branch covers any other value.
     */
    public boolean needsBibTex(String latexDocument) {
        if (bib.equals("auto"))
            return bibTexP.matcher(latexDocument).find();
        else if (bib.equals("yes"))
            return true;
        else if (bib.equals("no"))
            return false;
        else
            throw new IllegalStateException();
    }

    public String formatOptions() {
        return "bibtex=auto\t"
                + "Determines if BibTeX should be called to generate references, "
                + "can be yes, no or auto";
    }

    /**
     * Returns null for any name other than bibtex, whereas setOption throws for it. Option names
     * are case-sensitive but values are not.
     */
    public String getOption(String option) {
        if (!option.equals("bibtex"))
            return null;
        return bib;
    }

    public void setOption(String option, String value) {
        if (!option.equals("bibtex"))
            throw new IllegalArgumentException("option name " + option
                    + " not supported");
        if (!value.equalsIgnoreCase("auto") && !value.equalsIgnoreCase("yes")
                && !value.equalsIgnoreCase("no"))
            throw new IllegalArgumentException("option value " + value
                    + " not supported");
        bib = value.toLowerCase();
    }

    /**
     * Requires exactly one .html or .htm file, read as ISO-8859-1 and passed through postProcess;
     * .gif, .png, .jpg, .jpeg and .svg files become the images. Extension checks are case-sensitive.
     */
    protected LatexTranslation createResult(File tempDir) {
    	String[] filesInDir = tempDir.list();
        if (filesInDir == null)
            throw new TranslationException(this,
                "Cannot get the list of files in the temporary directory");
        String htmlOut = null;
        int nimg = 0;
        // Sized for the case where every file is an image, then trimmed to nimg entries below.
        File[] img = new File[filesInDir.length];

        for (String fileName: filesInDir) {
            if (htmlExtensionP.matcher(fileName).matches()) {
                if (htmlOut != null)
                    throw new TranslationException(this,
                        "The translator produced more than one .html files");
                try {
                    InputStreamReader input = new InputStreamReader(
                            new FileInputStream(new File(tempDir, fileName)), "iso-8859-1");
                    StringBuilder sb = new StringBuilder();
                    char[] cbuf = new char[1024];
                    int nr = input.read(cbuf);
                    while (nr != -1) {
                        sb.append(cbuf, 0, nr);
                        nr = input.read(cbuf);
                    }
                    input.close();
                    htmlOut = postProcess(sb.toString());
                } catch (IOException ioe) {
                    throw new TranslationException(this,
                        "Cannot read back the HTML translation", ioe);
                }
            } else if (imgExtensionP.matcher(fileName).matches())
                img[nimg++] = new File(tempDir, fileName);
        }
        if (htmlOut == null)
            throw new TranslationException(this, "No HTML output produced");
        File[] fimg = new File[nimg];
        System.arraycopy(img, 0, fimg, 0, nimg);
        return new Results(htmlOut, fimg, tempDir);
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void setOutputStream(OutputStream out) {
        outputStream = out;
    }

    public OutputStream getErrorStream() {
        return errorStream;
    }

    public void setErrorStream(OutputStream err) {
        errorStream = err;
    }

    /**
     * Arguments are texfile, htmlfile, then name=value options. The source is read and the output
     * written as ISO-8859-1. The method exits with status 1 on too few arguments or a malformed
     * option, before any file is read.
     */
    protected static void main(LatexTranslator trans, String[] args)
            throws IOException {
        if (args.length < 2) {
            System.err.println("Usage: java " + trans.getClass().getName()
                    + " texfile htmlfile options");
            System.err.println("\nAvailable options:");
            System.err.println(trans.formatOptions());
            System.exit(1);
        }
        for (int o = 2; o < args.length; ++o) {
            String opt = args[o];
            // split drops trailing empty strings, so bibtex= yields one part and a=b=c yields
            // three, and both are rejected.
            String[] parts = opt.split("=");
            if (parts.length != 2) {
                System.err.println("Invalid option specification: " + opt);
                System.exit(1);
            }
            trans.setOption(parts[0].trim(), parts[1].trim());
        }
        
        StringBuilder sb = new StringBuilder();
        Reader input = new InputStreamReader(new FileInputStream(args[0]), "iso-8859-1");
        char[] cbuf = new char[1024];
        int nr = input.read(cbuf);
        while (nr != -1) {
            sb.append(cbuf, 0, nr);
            nr = input.read(cbuf);
        }
        input.close();

        LatexTranslation tr = trans.translate(sb.toString());

        File fout = new File(args[1]);
        // Made absolute so getParentFile is not null when htmlfile is a bare name like out.html;
        // the images are copied next to the HTML file.
        fout = fout.getAbsoluteFile();
        File dir = fout.getParentFile();
        FileUtil.copyFiles(tr.getProducedImages(), dir);
        Writer output = new OutputStreamWriter(new FileOutputStream(args[1]), "iso-8859-1");
        output.write(tr.getDocument());
        output.close();
        File tempDir = tr.getTemporaryDirectory();
        // Deleted only after the images are copied out and the HTML is written, since the results
        // point at files inside it.
        FileUtil.delete(tempDir);
    }
}
