/*
 * Renders Javadoc signatures, type names, type parameters, type arguments and annotations into a
 * LineFormatter. Each piece is escaped for LaTeX alltt and, when a Linking is given, replaced by
 * its link text. Entry points such as formatSignature and formatTypeParameters work recursively:
 * parameters and bounds go through formatType, which calls formatTypeArguments, and its arguments
 * and wildcard bounds call formatType again. Class names are shortened relative to a reference
 * class using getCommonOuterClass. The unescaped length of each piece is passed along with the
 * text, so line-length tracking counts printed characters rather than escapes or link markup.
 */
package umontreal.iro.lecuyer.tcode;

import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.AnnotationValue;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ExecutableMemberDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MemberDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.ParameterizedType;
import com.sun.javadoc.ProgramElementDoc;
import com.sun.javadoc.Type;
import com.sun.javadoc.TypeVariable;
import com.sun.javadoc.WildcardType;

/** Formats types and type parameters. */
public class TypeFormatter {

   /**
    * Builds a plain comma-separated list of parameter types, with no names, escaping or links.
    * Members that are not executable, such as fields, give an empty string. For a varargs method
    * the last parameter shows "..." in place of its final brackets, so (int, String[]) becomes
    * "int, String...".
    */
   public static String formatFlatSig(MemberDoc mdoc) {
      if (!(mdoc instanceof ExecutableMemberDoc))
         return "";
      StringBuilder sb = new StringBuilder();
      Parameter[] par = ((ExecutableMemberDoc)mdoc).parameters();
      boolean isVarArgs = ((ExecutableMemberDoc)mdoc).isVarArgs();
      for (int i = 0; i < par.length; ++i) {
         if (i > 0)
            sb.append (", ");
         String type = TypeFormatter.formatType(mdoc.containingClass(), par[i].type());
         sb.append (type);
         // To make the variable arity visible.
         sb.append (TypeFormatter.formatTypeDimensions(par[i].type(), isVarArgs && i == par.length - 1));
      }
      return sb.toString();
   }

   /**
    * The containing class is the reference for shortening nested class names in parameters and
    * exceptions.
    */
   public static LineFormatter formatSignature
      (LineFormatter fmt, Linking linking, ExecutableMemberDoc mdoc) {
      ClassDoc ref = mdoc.containingClass();
      boolean isVarArgs = mdoc.isVarArgs();

      // Falls back to the exception classes when no exception types are given.
      Type[] exceptions = mdoc.thrownExceptionTypes();
      if (exceptions == null)
         exceptions = mdoc.thrownExceptions();

      return formatSignature(fmt, linking, ref, mdoc.parameters(),
         exceptions, isVarArgs);
   }

   private static LineFormatter formatSignature(
      LineFormatter fmt, Linking linking, ClassDoc ref,
      Parameter[] parameters, Type[] exceptions, boolean isVarArgs) {

      // If the line is already past three quarters of the maximum, the list starts on a new line.
      // For example, with a maximum of 80 and 61 characters written, "(" moves down. A method with
      // no parameters gets no space before "(".
      if (fmt.getLineLength() > 3 * fmt.getMaxLineLength() / 4)
         fmt.append("\n(");
      else if (parameters.length == 0)
         fmt.append("(");
      else
         fmt.append(" (");
      // The margin is set to the column after "(" so wrapped parameters line up under the first
      // one.
      fmt.setMargin(fmt.getLineLength());
      for (int l = 0; l < parameters.length; l++) {
         if (l > 0)
            fmt.appendToLine(", ");
         formatAnnotations(fmt, linking, ref, parameters[l]);
         // Only the last parameter of a varargs method gets "..." in place of its last brackets.
         formatType(fmt, linking, ref, parameters[l].type(), true,
            isVarArgs && l == parameters.length - 1);
         fmt.appendToLine(" ");
         fmt.append(parameters[l].name());
      }
      fmt.appendToLine(")");
      // The throws clause appears only when there are exceptions, and exception types keep their
      // type arguments.
      if (exceptions.length > 0)
         fmt.append(" throws ");
      for (int l = 0; l < exceptions.length; l++) {
         if (l > 0)
            fmt.appendToLine(", ");
         formatType(fmt, linking, ref, exceptions[l], true, false);
      }

      return fmt;
   }

   /**
    * For a nested class, ClassDoc.name() includes the outer names, as in "Outer.Inner". The shared
    * outer name and its dot are removed: with ref Outer.A and doc Outer.Inner, the common class is
    * Outer (length 5), giving "Inner". The full name is kept when doc is itself the common class
    * or when the two share nothing.
    */
   public static String formatClassName(ClassDoc ref, ClassDoc doc) {
      ClassDoc outer = getCommonOuterClass(ref, doc);
      if (outer != null && outer != doc) {
         int l = outer.name().length();
         return doc.name().substring(l + 1);
      }
      return doc.name();
   }

   public static LineFormatter formatType(
      LineFormatter fmt, Linking linking, ClassDoc ref, Type type,
      boolean typeArgs, boolean isVarArgs) {

      // The length is taken before escaping, so the formatter counts displayed characters.
      String typeStr = formatType(ref, type);
      int length = typeStr.length();
      typeStr = Escaping.quoteLatexAlltt(typeStr);
      
      if (linking != null) {
         // Checks first if the type is a type parameter.
         ProgramElementDoc target = null;
         // A type variable is linked to its owner only when that owner is a class, so variables
         // declared by a method stay unlinked.
         TypeVariable typeVar = type.asTypeVariable();
         if (typeVar != null)
            target = typeVar.owner();
         
         if (target == null) {
            ClassDoc targetClass = type.asClassDoc();
            // Classes that share an outer class with ref are not linked. A null link text keeps
            // the escaped name.
            if (targetClass != null && getCommonOuterClass (ref, targetClass) == null) {
               String str = linking.getLinkText(targetClass, typeStr);
               if (str != null)
                  typeStr = str;
            }
         }
         else if (target instanceof ClassDoc) {
            ClassDoc targetClass = (ClassDoc)target;
            String str = linking.getLinkText(targetClass, typeStr);
            if (str != null)
               typeStr = str;
         }
      }

      fmt.append(typeStr, length);

      if (typeArgs)
         formatTypeArguments (fmt, linking, ref, type);

      // Dimensions come after the type arguments, so an array of List<String> prints as
      // List<String>[].
      fmt.appendToLine(formatTypeDimensions(type, isVarArgs));
      return fmt;
   }

   /**
    * Type variables are checked first because asClassDoc can return a class for a type variable.
    * Without this check, the variable's name would be replaced by a class name.
    */
   public static String formatType(ClassDoc ref, Type type) {
      // Checks first if the type is a type parameter.
      boolean typeVar = type.asTypeVariable() != null;
      ClassDoc typeClass = type.asClassDoc();
      return typeClass != null && !typeVar ? formatClassName(ref, typeClass)
         : type.typeName();
   }

   /**
    * dimension() gives brackets such as "[][]". For varargs the last "[]" becomes "...", so "[][]"
    * gives "[]..." and "[]" gives "...". A null dimension gives an empty string.
    */
   public static String formatTypeDimensions(Type type, boolean isVarArgs) {
      String d = type.dimension();
      if (d != null) {
         if (isVarArgs) {
            if (d.length() > 2)
               // cut off the last [] and append ...
               d = d.substring(0, d.length() - 2) + "...";
            else
               d = "...";
         }
         return d;
      }
      else
         return "";
   }

   /**
    * Walks c1 and each of its containing classes outward, and checks each one against c2 and its
    * chain of containing classes. It returns the innermost class in c1's chain that equals or
    * encloses c2, compared by identity. For example, c1 = A.B.C and c2 = A.D give A. It returns
    * null if either argument is null or nothing is shared.
    */
   public static ClassDoc getCommonOuterClass(ClassDoc c1, ClassDoc c2) {
      if ((c1 == null) || (c2 == null))
         return null;

      while (c1 != null) {
         ClassDoc x = c2;
         while (x != null) {
            if (c1 == x) {
               return c1;
            }
            x = x.containingClass();
         }
         c1 = c1.containingClass();
      }

      return null;
   }

   /**
    * Annotations are printed only if their type is itself annotated with
    * java.lang.annotation.Documented.
    */
   public static boolean hasDocumentedAnnotation(AnnotationTypeDoc atype) {
      for (AnnotationDesc d : atype.annotations()) {
         AnnotationTypeDoc t = d.annotationType();
         if (t.qualifiedName().equals("java.lang.annotation.Documented"))
            return true;
      }
      return false;
   }

   @SuppressWarnings("deprecation")

   public static LineFormatter formatAnnotations(
      LineFormatter fmt, Linking linking, ClassDoc ref, ProgramElementDoc pdoc) {
      return formatAnnotations(fmt, linking, ref, pdoc.annotations());
   }

   public static LineFormatter formatAnnotations(
      LineFormatter fmt, Linking linking, ClassDoc ref, Parameter par) {
      return formatAnnotations(fmt, linking, ref, par.annotations());
   }

   /**
    * The modified flag is cleared before each annotation so the loop can tell whether anything was
    * printed, since undocumented annotations print nothing. At the end, the flag tells callers
    * whether any annotation was printed.
    */
   public static LineFormatter formatAnnotations(LineFormatter fmt, Linking linking, ClassDoc ref, AnnotationDesc[] desc) {
      boolean modif = false;
      for (AnnotationDesc ad : desc) {
         fmt.setModified(false);
         formatAnnotation(fmt, linking, ref, ad);
         // Each printed annotation is followed by one space, which separates it from the next
         // one or from what follows.
         if (fmt.isModified()) {
            modif = true;
            fmt.appendToLine(" ");
         }
      }
      fmt.setModified(modif);
      return fmt;
   }

   public static LineFormatter formatAnnotation(
      LineFormatter fmt, Linking linking, ClassDoc ref, AnnotationDesc desc) {
      AnnotationTypeDoc adoc = desc.annotationType();
      if (!hasDocumentedAnnotation(adoc))
         return fmt;

      // Adds the annotation type.
      String aName = "@" + formatClassName(ref, adoc);
      // The length is measured before escaping and linking.
      int length = aName.length();
      aName = Escaping.quoteLatexAlltt(aName);

      if (linking != null) {
         String txt = linking.getLinkText(adoc, aName);
         if (txt != null)
            aName = txt;
      }

      fmt.append(aName, length);

      AnnotationDesc.ElementValuePair[] pairs = desc.elementValues();
      // Element-value pairs go in parentheses. An annotation with no pairs prints only its name.
      if (pairs.length > 0)
         fmt.append(" (");

      for (int p = 0; p < pairs.length; ++p) {
         if (p > 0)
            fmt.appendToLine (", ");
         
         String eName = pairs[p].element().name();
         // The extra 1 counts the "=" that is appended after escaping.
         length = eName.length() + 1;
         eName = Escaping.quoteLatexAlltt(eName);
         if (linking != null) {
            String txt = linking.getLinkText(pairs[p].element(), eName);
            if (txt != null)
               eName = txt;
         }
         fmt.append(eName + "=", length);

         formatAnnotationValue(fmt, linking, ref, pairs[p].value());
      }
      if (pairs.length > 0)
         fmt.appendToLine (")");

      return fmt;
   }

   @SuppressWarnings("deprecation")

   public static LineFormatter formatAnnotationValue(LineFormatter fmt, Linking linking, ClassDoc ref, AnnotationValue av) {
      // Dispatches on the kind of value: a Type prints as a type without arguments, a nested
      // annotation recurses, a FieldDoc prints its simple name, and an array recurses on each
      // element. Anything else goes through toString with escaping.
      if (av.value() instanceof Type) {
         Type type = (Type)av.value();
         return formatType(fmt, linking, ref, type, false, false);
      }
      else if (av.value() instanceof AnnotationDesc) {
         return formatAnnotation(fmt, linking, ref, (AnnotationDesc)av.value());
      }
      else if (av.value() instanceof FieldDoc) {
         FieldDoc fdoc = (FieldDoc)av.value();
         String fName = fdoc.name();
         int length = fName.length();
         fName = Escaping.quoteLatexAlltt(fName);
         if (linking != null) {
            String txt = linking.getLinkText(fdoc, fName);
            if (txt != null)
               fName = txt;
         }
         return fmt.append(fName, length);
      }
      else if (av.value() instanceof AnnotationValue[]) {
         AnnotationValue[] vals = (AnnotationValue[])av.value();
         // A single-element array is printed without braces, as in the Java shorthand. An empty
         // array prints as braces.
         if (vals.length != 1)
            fmt.append ("\\{", 1);
         for (int i = 0; i < vals.length; ++i) {
            if (i > 0)
               fmt.appendToLine (", ");
            formatAnnotationValue (fmt, linking, ref, vals[i]);
         }
         if (vals.length != 1)
            fmt.appendToLine ("\\}");
         return fmt;
      }
      else
         return fmt.append(Escaping.quoteLatexAlltt(av.toString()), true);
   }

   /**
    * A class's type parameters are not followed by a space.
    */
   public static LineFormatter formatTypeParameters(LineFormatter fmt, Linking linking, ClassDoc cdoc) {
      return formatTypeParameters(fmt, linking, cdoc.typeParameters(), false);
   }

   public static LineFormatter formatTypeParameters(LineFormatter fmt, Linking linking, ExecutableMemberDoc mdoc) {
      // A method's type parameters get a trailing space that separates them from what follows.
      return formatTypeParameters(fmt, linking, mdoc.typeParameters(), true);
   }

   public static LineFormatter formatTypeParameters(LineFormatter fmt, Linking linking, TypeVariable[] v, boolean spc) {
      if (v == null || v.length == 0)
         return fmt;

      fmt.append("<");
      boolean first = true;
      for (TypeVariable t : v) {
         if (first)
            first = false;
         else
            fmt.appendToLine(", ");
         String n = t.typeName();
         fmt.append(Escaping.quoteLatexAlltt(n), n.length());
         boolean firstBound = true;
         for (Type b : t.bounds()) {
            if (firstBound) {
               fmt.append(" extends ");
               firstBound = false;
            }
            else
               fmt.append(" & ");
            // Bound names are shortened relative to the owning class, or relative to the method's
            // containing class when a method owns the variable.
            ClassDoc ref;
            ProgramElementDoc pdoc = t.owner();
            if (pdoc instanceof ClassDoc)
               ref = (ClassDoc)pdoc;
            else
               ref = pdoc.containingClass();
            formatType(fmt, linking, ref, b, true, false);
         }
      }
      fmt.append(">");
      if (spc)
         fmt.appendToLine(" ");
      
      return fmt;
   }

   public static LineFormatter formatTypeArguments(LineFormatter fmt, Linking linking, ClassDoc ref, Type type) {
      // Types that are not parameterized, or have no arguments, print nothing here, so no empty
      // "<>" appears.
      ParameterizedType pt = type.asParameterizedType();
      if (pt == null)
         return fmt;

      if (pt.typeArguments().length == 0)
         return fmt;

      fmt.append("<");
      boolean first = true;
      for (Type arg : pt.typeArguments()) {
         if (first)
            first = false;
         else
            fmt.appendToLine(", ");
         if (arg.asWildcardType() != null) {
            WildcardType wt = arg.asWildcardType();
            fmt.append("?");
            // A wildcard prints "?" followed by any extends bounds and then any super bounds,
            // joined with "&". An unbounded wildcard is just "?".
            Type[] bounds = wt.extendsBounds();
            if (bounds.length > 0)
               fmt.append(" extends ");
            boolean firstBound = true;
            for (Type bt : bounds) {
               if (firstBound)
                  firstBound = false;
               else
                  fmt.append(" & ");
               formatType(fmt, linking, ref, bt, true, false);
            }

            bounds = wt.superBounds();
            if (bounds.length > 0)
               fmt.append(" super ");
            firstBound = true;
            for (Type bt : bounds) {
               if (firstBound)
                  firstBound = false;
               else
                  fmt.append(" & ");
               formatType(fmt, linking, ref, bt, true, false);
            }
         }
         else
            formatType(fmt, linking, ref, arg, true, false);
      }
      fmt.append(">");
      
      return fmt;
   }

}
