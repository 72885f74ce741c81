package umontreal.iro.lecuyer.tcode;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Doc;
import com.sun.javadoc.DocErrorReporter;
import com.sun.javadoc.ProgramElementDoc;
import com.sun.javadoc.SeeTag;
import com.sun.javadoc.Tag;

/**
 * Turns a documentation comment, already written in LaTeX, into LaTeX: inline tags are
 * converted, and block tags follow when they are on. The links are left to subclasses.
 */
public abstract class DocToLaTeX {
	protected final DocErrorReporter reporter;

	private boolean blockTags = true;

	private boolean autoHyphen = true;

	private int indentOffset = 0;

	public DocToLaTeX(DocErrorReporter reporter) {
		this.reporter = reporter;
	}

	/**
	 * Returns the inline tags of doc converted one after the other, then, when block tags are on,
	 * each block tag on its own line as \blocktag{name}{text}.
	 */
	public String toLaTeX(Doc doc) {
		StringBuilder tex = new StringBuilder();
		for (Tag tag : doc.inlineTags())
			tex.append(processInlineTag(tag));
		if (blockTags)
			for (Tag tag : doc.tags()) {
				// Each block tag starts a new line, indented by indentOffset spaces: with an
				// offset of 3, an @since tag reads "   \blocktag{@since}{1.0}". The tag name keeps
				// its @.
				tex.append("\n").append(tab(indentOffset)).append("\\blocktag{")
						.append(tag.name()).append("}{");
				// The text of a block tag goes through the same inline processing, so links and
				// code inside it are converted too.
				for (Tag itag : tag.inlineTags())
					tex.append(processInlineTag(itag));
				tex.append("}");
			}
		return tex.toString();
	}

	/**
	 * Text is kept as written, since comments hold LaTeX. A link goes to seeMember when it names
	 * a member, to seePackage when it names only a package, else to seeClass.
	 */
	protected String processInlineTag(Tag tag) {
		if (tag instanceof SeeTag) {
			SeeTag see = (SeeTag) tag;
			Doc holder = tag.holder();
			// Links are resolved against the holder when it is a class, else against the class
			// holding the member. Other holders, such as a package comment, get null.
			ClassDoc cls = holder instanceof ClassDoc ? (ClassDoc) holder
					: holder instanceof ProgramElementDoc ? ((ProgramElementDoc) holder)
							.containingClass() : null;
			String text;
			// A member reference is tested first because it can also name a class. A reference
			// goes to seePackage only when it names a package and no member.
			if (see.referencedMemberName() != null)
				text = seeMember(see, cls);
			else if (see.referencedPackage() != null)
				text = seePackage(see);
			else
				text = seeClass(see, cls);
			return endSeeTagProcessing(see, text);
		} else if (tag.kind().equals("@code")) {
			// The text is escaped before the break points are added, so the inserted \allowbreak
			// commands are not escaped. For example, "a.b" gives \texttt{a.\allowbreak{}b}.
			String code = Escaping.quoteLatex(tag.text());
			if (autoHyphen)
				code = code.replace(".", ".\\allowbreak{}");
			return "\\texttt{" + code + "}";
		} else if (tag.kind().equals("@literal"))
			return Escaping.quoteLatex(tag.text());
		else
			return tag.text();
	}

	protected abstract String seePackage(SeeTag tag);

	protected abstract String seeMember(SeeTag tag, ClassDoc containingClass);

	protected abstract String seeClass(SeeTag tag, ClassDoc containingClass);

	protected abstract String endSeeTagProcessing(SeeTag tag, String text);

	public void setBlockTags(boolean blockTags) {
		this.blockTags = blockTags;
	}

	public void setAutoHyphen(boolean autoHyphen) {
		this.autoHyphen = autoHyphen;
	}

	public int getIndentOffset() {
		return indentOffset;
	}

	public void setIndentOffset(int indentOffset) {
		this.indentOffset = indentOffset;
	}

	/**
	 * Returns n spaces.
	 */
	protected String tab(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(' ');
		return sb.toString();
	}
}
