/*
 * A stand-in for the old javadoc host: the tags of a comment. Text, inline and block tags keep
 * their text as written.
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Doc;
import com.sun.javadoc.MemberDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.ProgramElementDoc;
import com.sun.javadoc.SeeTag;
import com.sun.javadoc.SerialFieldTag;
import com.sun.javadoc.Tag;
import com.sun.javadoc.ThrowsTag;

import java.util.ArrayList;
import java.util.List;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

class TagImpl implements Tag {
    final DocImpl holder;
    private final String name;
    private final String kind;
    final String text;

    TagImpl(DocImpl holder, String name, String kind, String text) {
        this.holder = holder;
        this.name = name;
        this.kind = kind;
        this.text = text;
    }

    /**
     * A block tag of the given name, with its text.
     */
    static Tag block(DocImpl holder, String name, String text) {
        if (name.equals("@param"))
            return new NameTag(holder, name, name, text, 1);
        else if (name.equals("@throws") || name.equals("@exception"))
            return new NameTag(holder, name, "@throws", text, 1);
        else if (name.equals("@serialField"))
            return new NameTag(holder, name, name, text, 2);
        else if (name.equals("@see"))
            return new SeeTagImpl(holder, name, text);
        return new TagImpl(holder, name, name, text);
    }

    /**
     * Splits text into Text tags and inline tags; braces inside an inline tag nest.
     */
    static Tag[] inline(DocImpl holder, String text) {
        List<Tag> tags = new ArrayList<Tag>();
        int done = 0;
        for (int start = text.indexOf("{@"); start != -1; start = text.indexOf("{@", done)) {
            int end = start + 1;
            for (int depth = 1; depth > 0 && ++end < text.length(); )
                depth += text.charAt(end) == '{' ? 1 : text.charAt(end) == '}' ? -1 : 0;
            if (end >= text.length())
                break;
            if (start > done)
                tags.add(new TagImpl(holder, "Text", "Text", text.substring(done, start)));
            String[] body = text.substring(start + 1, end).split("\\s+", 2);
            String rest = body.length > 1 ? body[1] : "";
            if (body[0].equals("@link") || body[0].equals("@linkplain"))
                tags.add(new SeeTagImpl(holder, body[0], rest));
            else
                tags.add(new TagImpl(holder, body[0], body[0], rest));
            done = end + 1;
        }
        if (done < text.length())
            tags.add(new TagImpl(holder, "Text", "Text", text.substring(done)));
        return tags.toArray(new Tag[0]);
    }

    public String name() {
        return name;
    }

    public Doc holder() {
        return holder;
    }

    public String kind() {
        return kind;
    }

    public String text() {
        return text;
    }

    public Tag[] inlineTags() {
        return inline(holder, text);
    }

    /**
     * A block tag whose text starts with names: the parameter or exception name, or a serial
     * field's name and type. Its inline tags come from the text after them.
     */
    static class NameTag extends TagImpl implements ParamTag, ThrowsTag, SerialFieldTag {
        private final String[] words;

        NameTag(DocImpl holder, String name, String kind, String text, int names) {
            super(holder, name, kind, text);
            words = (text + " ").split("\\s+", names + 1);
        }

        private String word(int i) {
            return i < words.length - 1 ? words[i] : "";
        }

        public String parameterName() {
            return word(0);
        }

        public String exceptionName() {
            return word(0);
        }

        public String fieldName() {
            return word(0);
        }

        public String fieldType() {
            return word(1);
        }

        @Override
        public Tag[] inlineTags() {
            return inline(holder, words[words.length - 1].trim());
        }
    }

    /**
     * @see, {@link} and {@linkplain}: a reference CLASS#MEMBER, either part may be left out,
     * then a label.
     */
    static class SeeTagImpl extends TagImpl implements SeeTag {
        private final String className;
        private final String memberName;

        SeeTagImpl(DocImpl holder, String name, String text) {
            super(holder, name, "@see", text);
            int end = 0;
            for (int depth = 0; end < text.length()
                     && (depth > 0 || !Character.isWhitespace(text.charAt(end))); end++)
                depth += text.charAt(end) == '(' ? 1 : text.charAt(end) == ')' ? -1 : 0;
            String ref = text.substring(0, end);
            int hash = ref.indexOf('#');
            className = hash == -1 ? ref : ref.substring(0, hash);
            memberName = hash == -1 ? null : ref.substring(hash + 1);
        }

        /**
         * Gives the class part as written, such as String. The real tool gives the resolved
         * qualified name, such as java.lang.String.
         */
        public String referencedClassName() {
            return className;
        }

        public String referencedMemberName() {
            return memberName;
        }

        /**
         * The class of the holder when no class is written.
         */
        public ClassDoc referencedClass() {
            TypeElement c = classElement();
            return c == null ? null : (ClassDoc) holder.env.doc(c);
        }

        private TypeElement classElement() {
            ClassDoc cls = holder instanceof ClassDoc ? (ClassDoc) holder
                : holder instanceof ProgramElementDoc ? ((ProgramElementDoc) holder).containingClass()
                : null;
            TypeElement ctx = cls == null ? null : (TypeElement) ((DocImpl) cls).e;
            return className.isEmpty() ? ctx : holder.env.findClass(ctx, className);
        }

        public MemberDoc referencedMember() {
            TypeElement c = classElement();
            return c == null || memberName == null ? null : holder.env.findMember(c, memberName);
        }

        /**
         * Only for a reference that names a package and no class.
         */
        public PackageDoc referencedPackage() {
            if (memberName != null || className.isEmpty() || classElement() != null)
                return null;
            Element p = holder.env.elements.getPackageElement(className);
            return p == null ? null : (PackageDoc) holder.env.doc(p);
        }
    }
}
