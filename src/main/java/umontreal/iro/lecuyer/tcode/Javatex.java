/*
 * Runs as a javadoc doclet that writes one LaTeX file per top-level class, mixing the class's
 * source text with its documentation comments rendered by a DocToLaTeX subclass. start reads the
 * options, then for each class convertToLatex gathers the class, its members and its nested
 * classes into a sorted set, writes the class comment, and passes the source reader to
 * appendJavaCode. appendJavaCode walks the source and the set together. Each documented
 * declaration is shown in a code environment up to its first stopper character, the code up to the
 * next documented declaration goes into a hide environment, and the member's LaTeX follows it. The
 * static fields hold the run's options and converter, and codeMode records whether a code
 * environment is open; setCodeMode and appendHidden share it.
 */
package umontreal.iro.lecuyer.tcode;

import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.AnnotationTypeElementDoc;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.Doc;
import com.sun.javadoc.DocErrorReporter;
import com.sun.javadoc.ExecutableMemberDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.LanguageVersion;
import com.sun.javadoc.MemberDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.SeeTag;
import com.sun.javadoc.SerialFieldTag;
import com.sun.javadoc.Tag;
import com.sun.javadoc.ThrowsTag;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * A doclet converting each top-level class to a .tex file mixing the source
 * code of the class with its documentation comments converted to LaTeX. Code
 * that is not documented is placed in hide environments.
 * 
 * If a documentation comment appears to contain HTML, the class is skipped
 * with a warning, unless the -force option is given.
 */
public class Javatex {
	/**
	 * Number of spaces each tab character in the source is replaced with; it is a fixed count, not
	 * a tab stop. Zero is accepted and removes tabs.
	 */
	static int tabsize = 8;

	/**
	 * Passed to the converter, which uses it to indent each block-tag line in Converter.toLaTeX.
	 */
	static int indentOffset = 3;

	/**
	 * Kept so that the static helpers can print notices, warnings and errors.
	 */
	static RootDoc root;

	static File docDir = new File(".");

	static boolean force = false;

	/**
	 * Only set while start runs; toLaTeX depends on it.
	 */
	static DocToLaTeX dtl;

	/**
	 * True while a LaTeX code environment is open in the output; it is reset to false at the start
	 * of each class.
	 */
	static boolean codeMode = false;

	/**
	 * Starts the doclet.
	 * 
	 * @param root the javadoc root document
	 * @return <tt>true</tt> if all classes were converted successfully
	 */
	public static boolean start(RootDoc root) {
		// Options are validated first in validOptions, so the parseInt calls below cannot fail on
		// a bad number.
		Javatex.root = root;

		String[][] options = root.options();
		for (String[] option : options) {
			if (option[0].equals("-tabsize"))
				tabsize = Integer.parseInt(option[1]);
			else if (option[0].equals("-d"))
				docDir = new File(option[1]);
			else if (option[0].equals("-indentoffset"))
				indentOffset = Integer.parseInt(option[1]);
			else if (option[0].equals("-force"))
				force = true;
		}

		// Creates the output root before any package subdirectory is made under it.
		docDir.mkdirs();

		dtl = new Converter(root);
		dtl.setAutoHyphen(false);
		dtl.setBlockTags(false);
		dtl.setIndentOffset(indentOffset);
		// The finally block clears the converter even when a conversion throws.
		try {
			ClassDoc[] classes = root.classes();
			// Stops at the first class that fails with an I/O error and returns false. A class
			// skipped for HTML content still counts as success.
			for (ClassDoc cls : classes)
				if (!convertToLatex(cls))
					return false;

			return true;
		} finally {
			dtl = null;
		}
	}

	/**
	 * Returns the token count of a recognised option, including the option itself. Returning 0
	 * tells javadoc that the option is unknown.
	 */
	public static int optionLength(String option) {
		if (option.equals("-tabsize") || option.equals("-d")
				|| option.equals("-indentoffset"))
			return 2;
		else if (option.equals("-force"))
			return 1;
		else
			return 0;
        }

	public static boolean validOptions(String[][] options, DocErrorReporter rep) {
		for (String[] option : options) {
			if (option[0].equals("-tabsize")) {
				int t = 0;
				try {
					t = Integer.parseInt(option[1]);
				} catch (NumberFormatException nfe) {
					rep.printError("Invalid value for -tabsize option: "
							+ option[1]);
					return false;
				}

				// Zero is allowed here, unlike -indentoffset, which must be at least 1.
				if (t < 0) {
					rep.printError("Tab size cannot be negative");
					return false;
				}
			} else if (option[0].equals("-indentoffset")) {
				int io = -1;
				try {
					io = Integer.parseInt(option[1]);
				} catch (NumberFormatException nfe) {
					rep.printError("Invalid indentation offset");
					return false;
				}

				if (io <= 0) {
					rep.printError("Indentation offset must be greater than 0");
					return false;
				}
			}
		}

		return true;
	}

	public static LanguageVersion languageVersion() {
		// Declares Java 5 so that javadoc exposes generics, enums and annotation types to this
		// doclet.
		return LanguageVersion.JAVA_1_5;
	}

	private static boolean convertToLatex(ClassDoc cdoc) {
		// Nested classes are skipped here because addDocs collects them recursively into their
		// top-level class's file.
		if (cdoc.containingClass() != null)
			return true;

		if (cdoc.position() == null) {
			root.printWarning("No source code available for class "
					+ cdoc.qualifiedName());
			return true;
		}

		String pname = cdoc.containingPackage().name();
		String ppath = FileUtil.packageToPath(pname);
		new File(docDir, ppath).mkdirs();

		String fullName = cdoc.qualifiedName();

		String path = FileUtil.packageToPath(fullName) + ".tex";
		File texFile = new File(docDir, path);
		root.printNotice("Generating " + path + "...");

		// appendJavaCode consumes this set in iteration order while reading the source top to
		// bottom, so it must match source order. Entries the comparator finds equal are kept only
		// once.
		SortedSet<Doc> docs = new TreeSet<Doc>(new DocPositionComparator());

		// A class whose comments look like HTML is skipped without a file, and true is returned so
		// the remaining classes are still converted.
		if (!addDocs(cdoc, docs))
			return true;

		StringBuilder tex = new StringBuilder();
		// Output for each class starts outside any code environment.
		codeMode = false;

		// Emits the class name and the class comment before any code, so appendJavaCode does not
		// repeat the class's own documentation.
		tex.append("\\defclass{").append(Escaping.quoteLatex(cdoc.name()))
				.append("}\n\n");
		tex.append(toLaTeX(cdoc));
		tex.append("\n\n\\bigskip\\hrule\\bigskip\n\n");

		try {
			LineNumberReader srcInput = new LineNumberReader(new FileReader(
					cdoc.position().file()));

			appendJavaCode(srcInput, tex, cdoc, docs);

			srcInput.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}

		try {
			// The file is written in ISO-8859-1, while the source is read with FileReader's
			// default charset.
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(texFile), "iso-8859-1"));
			out.write(tex.toString());
			out.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Treats an HTML comment opener or any closing tag in the comment text as a sign of HTML.
	 */
	private final static Pattern htmlHintP = Pattern.compile("<!--|</");

	private static boolean checkDoc(Doc doc) {
		if (!force && htmlHintP.matcher(doc.commentText()).find()) {
			root
					.printWarning(
							doc.position(),
							"This documentation comment appears to be in"
									+ " HTML format, skipping the class. Use "
									+ "-force option to convert this to LaTeX anyway");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns false as soon as one comment fails checkDoc, which makes the whole top-level class
	 * be skipped. A class without a position is reported, but its members and nested classes are
	 * still collected.
	 */
	private static boolean addDocs(ClassDoc cdoc, SortedSet<Doc> docs) {
		if (cdoc.position() == null)
			root.printError("Cannot find the soruce code for the inner class "
					+ cdoc.qualifiedName());
		else {
			if (!checkDoc(cdoc))
				return false;

			docs.add(cdoc);
		}

		// Members without a source position, such as ones javadoc generates, are left out because
		// they have no place in the file to match.
		FieldDoc[] fdocs = cdoc.enumConstants();
		if (fdocs != null)
			for (FieldDoc fdoc : fdocs)
				if (fdoc.position() != null) {
					if (!checkDoc(fdoc))
						return false;
					docs.add(fdoc);
				}

		fdocs = cdoc.fields();
		for (FieldDoc fdoc : fdocs)
			if (fdoc.position() != null) {
				if (!checkDoc(fdoc))
					return false;
				docs.add(fdoc);
			}

		ConstructorDoc[] ctors = cdoc.constructors();
		for (ConstructorDoc ctor : ctors)
			if (ctor.position() != null) {
				if (!checkDoc(ctor))
					return false;
				docs.add(ctor);
			}

		MethodDoc[] mdocs = cdoc.methods();
		for (MethodDoc mdoc : mdocs)
			if (mdoc.position() != null) {
				if (!checkDoc(mdoc))
					return false;
				docs.add(mdoc);
			}

		ClassDoc[] icdocs = cdoc.innerClasses();
		for (ClassDoc icdoc : icdocs)
			if (!addDocs(icdoc, docs))
				return false;

		if (cdoc instanceof AnnotationTypeDoc) {
			AnnotationTypeElementDoc[] elements = ((AnnotationTypeDoc) cdoc)
					.elements();
			for (AnnotationTypeElementDoc element : elements)
				if (element.position() != null) {
					if (!checkDoc(element))
						return false;
					docs.add(element);
				}
		}

		return true;
	}

	private static String removeLastComment(StringBuilder currentBlock) {
		if (currentBlock.length() == 0)
			return "";

		int idx = currentBlock.length() - 1;
		char ch;
		for (; idx >= 0; idx--) {
			ch = currentBlock.charAt(idx);
			if (ch == '\n' || ch == '\r')
				break;
		}

		// With no line break, or with one only at index 0, the whole block belongs to the current
		// line. It is returned and cleared, and no comment removal is tried.
		if (idx <= 0) {
			String ret = currentBlock.toString();
			currentBlock.delete(0, currentBlock.length());
			return ret;
		}

		int lineIndex = idx + 1;

		int delIndex = lineIndex;
		// Skips back over blank line breaks so that lastIndexOf starts from the last character of
		// the preceding text.
		for (--idx; idx >= 0; idx--) {
			ch = currentBlock.charAt(idx);
			if (ch != '\n' && ch != '\r')
				break;
		}

		if (idx > 0) {
			int ceIdx = currentBlock.lastIndexOf("*/", idx);
			if (ceIdx != -1) {
				int cbIdx = currentBlock.lastIndexOf("/**", ceIdx);
				delIndex = cbIdx;
			}
		}

		String ret = currentBlock.substring(lineIndex);

		if (delIndex >= 0)
			currentBlock.delete(delIndex, currentBlock.length()); 

		return ret;
	}

	private static void appendJavaCode(LineNumberReader srcInput,
			StringBuilder texOut, ClassDoc cdoc, SortedSet<Doc> docs)
			throws IOException {
		boolean longCommentMode = false;

		String currentLine;

		// LaTeX of the last documented member, held back until that member's hidden body has been
		// flushed, so that the documentation follows the body.
		String lastDocBlock = null;

		StringBuilder currentBlock = new StringBuilder();
		Iterator<Doc> itr = docs.iterator();
		Doc nextDoc = itr.hasNext() ? itr.next() : null;
		// Package detection applies only before the first documented declaration is reached.
		boolean oneDocProcessed = false;

		for (currentLine = srcInput.readLine(); currentLine != null; currentLine = srcInput
				.readLine()) {
			// Columns here are zero-based. Doc positions are compared with them plus one.
			int currentColumnNumber = 0;
			int currentLineNumber = srcInput.getLineNumber();

			// Any doc whose line is already behind the reader was never matched at an exact
			// column. It is reported unless it is synthetic, and then dropped.
			while (nextDoc != null && nextDoc.position().line() < currentLineNumber) {
				if (!(nextDoc instanceof MemberDoc && ((MemberDoc) nextDoc).isSynthetic()))
					root.printError(nextDoc.position(),
							"A doc comment was skipped");
				nextDoc = itr.hasNext() ? itr.next() : null;
			}

			while (currentColumnNumber < currentLine.length()) {
				// Shows the package statement itself as visible code, after flushing anything
				// before it as hidden. It only works when the ';' is on the same line.
				if (!longCommentMode && !oneDocProcessed
						&& currentLine.startsWith("package", currentColumnNumber)) {
					int semIndex = currentLine.indexOf(';');
					if (semIndex == -1) {
						root.printWarning(cdoc.position(),
								"Multiline package declaration not supported");
						currentBlock.append("package");
						currentColumnNumber += "package".length();
					} else {
						appendHidden(currentBlock.toString(), texOut);
						currentBlock = new StringBuilder();
						texOut
								.append(setCodeMode(true))
								.append(
										currentLine.substring(
												currentColumnNumber, semIndex + 1));
						currentColumnNumber = semIndex + 1;
					}
				} else if (nextDoc != null
						&& nextDoc.position().line() == currentLineNumber
						&& nextDoc.position().column() == (currentColumnNumber + 1)) {
					// Takes back the indentation already buffered and the doc comment text before
					// the declaration, and re-prefixes the indentation so the shown declaration
					// keeps its column.
					String remainder = removeLastComment(currentBlock);
					if (remainder != null) {
						currentLine = remainder
								+ currentLine.substring(currentColumnNumber);
						currentColumnNumber = 0;
					}

					// Before a new declaration is shown, the previous member's hidden body and
					// then its documentation are written out.
					boolean lastDocBlockWritten = false;
					if (lastDocBlock != null) {
						appendHidden(currentBlock.toString(), texOut);
						currentBlock = new StringBuilder();
						texOut.append(setCodeMode(false));
						texOut.append(lastDocBlock);
						lastDocBlock = null;
						lastDocBlockWritten = true;
					}

					// The class's own comment was written at the top, so only the declaration is
					// shown. A code environment is reopened if the previous step closed it or if
					// nothing hidden opened one.
					if (nextDoc == cdoc) {
						if (lastDocBlockWritten
								|| !appendHidden(currentBlock.toString(), texOut))
							texOut.append(setCodeMode(true) + "\n");

						currentBlock = new StringBuilder();

						currentLine = appendDoc(currentLine, nextDoc, srcInput,
								currentColumnNumber, texOut);
						currentColumnNumber = 0;
						currentLineNumber = srcInput.getLineNumber();
					} else {
						// An undocumented member becomes null here, so its declaration stays in
						// currentBlock and ends up hidden with the surrounding code.
						lastDocBlock = toLaTeX(nextDoc);
						if (lastDocBlock.matches("\\s*"))
							lastDocBlock = null;
						else {
							appendHidden(currentBlock.toString(), texOut);
							currentBlock = new StringBuilder();

							currentLine = appendDoc(currentLine, nextDoc, srcInput,
									currentColumnNumber, texOut);
							currentColumnNumber = 0;
							currentLineNumber = srcInput.getLineNumber();
						}
					}

					nextDoc = itr.hasNext() ? itr.next() : null;
					oneDocProcessed = true;
				} else if (!longCommentMode && currentLine.startsWith("/*", currentColumnNumber)) {
					longCommentMode = true;
					currentColumnNumber += 2; 
					currentBlock.append("/*");
				} else if (longCommentMode && currentLine.startsWith("*/", currentColumnNumber)) {
					currentBlock.append("*/");
					longCommentMode = false;
					currentColumnNumber += 2; 
				} else if (!longCommentMode && currentLine.startsWith("//", currentColumnNumber)) {
					currentBlock.append(currentLine.substring(currentColumnNumber));
					currentColumnNumber = currentLine.length();
				} else {
					char c = currentLine.charAt(currentColumnNumber);
					// Every other character is copied, with each tab expanded to tabsize spaces.
					currentBlock.append(c == '\t' ? tab() : String.valueOf(c));

					currentColumnNumber++;
				}
			}

			// readLine drops line terminators, so each line gets one '\n' back.
			currentBlock.append("\n");
		}

		// Flushes the code after the last documented declaration, closes the code environment, and
		// then writes the last member's documentation.
		appendHidden(currentBlock.toString(), texOut);

		texOut.append(setCodeMode(false));

		if (lastDocBlock != null)
			texOut.append(lastDocBlock);
	}

	/**
	 * Returns false without writing anything when contents is only whitespace. Callers use this to
	 * know whether a code environment was opened.
	 */
	private static boolean appendHidden(String contents, StringBuilder tex) {

		// Don't show empty blocks
		if (contents.matches("\\s*"))
			return false;

		// Remove empty lines at the start and whitespace at the end of the block
		contents = contents.replaceFirst("^(?: *\n)*( *)", "$1");
		// Stripping here guarantees that contents is non-empty, so charAt(0) below cannot fail.
		contents = contents.replaceFirst("\\s+$", "");

		// Opens the code environment directly instead of through setCodeMode, and keeps codeMode
		// in step.
		if (!codeMode) {
			codeMode = true;
			tex.append("\\begin{code}");
		}

		tex.append("\\begin{hide}");

		char c = contents.charAt(0);

		// No paragraph break before a leading '{' or '='
		if (c == '{' || c == '=')
			tex.append(" ");
		else
			tex.append("\n\n");

		tex.append(contents);

		c = contents.charAt(contents.length() - 1);

		// A block ending in '}' closes the hide environment on the same line.
		if (c != '}')
			tex.append("\n"); 

		tex.append("\\end{hide}\n");
		return true;
	}

	private static String appendDoc(String currentLine, Doc doc,
			LineNumberReader srcInput, int currentColumnNumber,
			StringBuilder texOut) throws IOException {

		// The declaration may span several lines. The caller rereads the line number from srcInput
		// after this returns.
		int currentLineNumber = srcInput.getLineNumber();
		
		texOut.append(setCodeMode(true) + "\n");

		// The declaration shown ends before the first of these characters
		char stoppers[] = { '=', '{', ';', '(', ',' };

		boolean found = false;

		do {
			// Stoppers are tried in array order, not by position in the line. For "void f(int a)
			// {" the '{' wins and "void f(int a)" is shown, while "void f(int a);" is shown whole
			// with its ';'.
			for (int i = 0; !found && i < stoppers.length; i++) {
				int stopperIndex = currentLine.indexOf(stoppers[i],
						currentColumnNumber);
				if (stopperIndex != -1) {
					texOut.append(
							currentLine.substring(currentColumnNumber,
									stopperIndex).replaceAll("\\s+$", ""));
					currentColumnNumber = stopperIndex;
					found = true;
				}
			}

			// With no stopper on the line, the whole line is shown and the next line is searched
			// from column 0.
			if (!found) {
				texOut.append(currentLine.substring(currentColumnNumber) + "\n"); 
						
				currentColumnNumber = 0;
				currentLineNumber++;
			}
		} while (!found && (currentLine = srcInput.readLine()) != null);

		// A ';' is shown with the declaration and consumed. Any other stopper stays at the start
		// of the returned remainder, which the caller then hides. Example: for "int x = 5;" the
		// output is "int x" and the remainder is "= 5;".
		if (found) {
			char stopper = currentLine.charAt(currentColumnNumber);
			if (stopper == ';') {
				texOut.append(';'); 
				currentColumnNumber += 1; 
			}
		} else if (!doc.isEnumConstant())
			root.printWarning(doc.position(),
					"Could not determine where to place \\begin{hide}");

		// Returns an empty string at end of file.
		return currentLine == null ? "" : currentLine.substring(currentColumnNumber);
	}

	private static String tab() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tabsize; i++)
			sb.append(' ');
		return sb.toString();
	}

	private static String toLaTeX(Doc doc) {
		return dtl.toLaTeX(doc);
	}

	static class Converter extends DocToLaTeX {
		Converter(DocErrorReporter rep) {
                    super(rep);
                }

		@Override
		public String toLaTeX(Doc doc) {
			// Adds the block tags after the main text, inside an htmlonly environment that is
			// opened only when the doc has any tags.
			StringBuilder tex = new StringBuilder(super.toLaTeX(doc));

			Tag[] tags = doc.tags();
			if (tags.length > 0)
				tex.append("\\begin{htmlonly}\n");

			for (Tag tag : tags) {

				// Each tag's text is rebuilt from its inline tags, so that links and other inline
				// tags are converted.
				StringBuilder txt = new StringBuilder();
				Tag[] itags = tag.inlineTags();
				for (Tag inlineTag : itags)
					txt.append(processInlineTag(inlineTag));

				if (tag.kind().equals("@param")) {
					ParamTag ptag = (ParamTag) tag;
					tex.append(tab(getIndentOffset() ) + "\\param{"
							+ ptag.parameterName() + "}{" + txt.toString()
							+ "}\n");
				} else if (tag.kind().equals("@return")) {
					tex.append(tab(getIndentOffset()) + "\\return{"
							+ txt.toString() + "}\n");
				} else if (tag.kind().equals("@throws")) {
					ThrowsTag ttag = (ThrowsTag) tag;
					tex.append(tab(getIndentOffset()) + "\\exception{"
							+ ttag.exceptionName() + "}{" + txt.toString()
							+ "}\n");
				} else if (tag.kind().equals("@serialField")) {
					SerialFieldTag sftag = (SerialFieldTag) tag;
					String desc = txt.length() > 0 ? " " + txt.toString() : "";
					tex.append(tab(getIndentOffset()) + "\\blocktag{"
							+ sftag.name() + "}{" + sftag.fieldName() + " "
							+ sftag.fieldType() + " " + desc + "}\n");
				} else {
					tex.append(tab(getIndentOffset()));
					tex.append("\\blocktag{" + tag.name() + "}{"
							+ txt.toString() + "}\n");
				}
			}

			if (tags.length > 0)
				tex.append("\\end{htmlonly}\n");

			return tex.toString();
		}

		@Override
		protected String seePackage(SeeTag tag) {
			// Splits at the last dot. "java.util" gives \externalclass{java}{util}, and a name
			// without a dot gives \class.
			String name = tag.referencedPackage().name();
			int idx = name.lastIndexOf('.');
			if (idx == -1)
				return "\\class{" + name + "}";
			else
				return "\\externalclass{" + name.substring(0, idx) + "}{"
						+ name.substring(idx + 1) + "}";
		}

		@Override
		protected String seeMember(SeeTag tag, ClassDoc containingClass) {
			MemberDoc mdoc = tag.referencedMember();
			String sig = "";
			if (mdoc instanceof ExecutableMemberDoc)
				sig = ((ExecutableMemberDoc) mdoc).flatSignature().trim();
			if (sig.startsWith("(") && sig.endsWith(")"))
				sig = sig.substring(1, sig.length() - 1);

			// A member of the class being documented gives \method. An unresolved reference gives
			// \externalmethod with an empty package and an empty signature. Any other member gives
			// the fully qualified form.
			if (mdoc != null && mdoc.containingClass() == containingClass)
				return "\\method{" + mdoc.name() + "}{" + sig + "}";
			else if (mdoc == null)
				return "\\externalmethod{}{" + tag.referencedClassName()
						+ "}{" + tag.referencedMemberName() + "}{}";
			else
				return "\\externalmethod{"
						+ mdoc.containingPackage().name() + "}{"
						+ mdoc.containingClass().name() + "}{"
						+ mdoc.name() + "}{" + sig + "}";
		}

		@Override
		protected String seeClass(SeeTag tag, ClassDoc containingClass) {
			ClassDoc cdoc = tag.referencedClass();
			// An unresolved class is named as written in the tag. The same package, tested by
			// object identity, gives the short \class form.
			if (cdoc == null)
				return "\\class{" + tag.referencedClassName() + "}";
			else if (containingClass.containingPackage() == cdoc
					.containingPackage())
				return "\\class{" + cdoc.name() + "}"; 
			else
				return "\\externalclass{"
						+ cdoc.containingPackage().name() + "}{"
						+ cdoc.name() + "}";
		}

		@Override
		protected String endSeeTagProcessing(SeeTag tag, String text) {
			// The converted link text is returned unchanged, with nothing added after it.
			return text;
		}
	}

	// Returns the text switching the code environment on or off, if needed
	private static String setCodeMode(boolean c) {
		// An empty string means no environment change is needed, so callers can append the result
		// unconditionally.
		if (codeMode == c)
			return "";
		codeMode = c;
		return codeMode ? "\\begin{code}\n" : "\\end{code}\n";
	}
}

// Local Variables:
// coding: iso-8859-1
// End:
