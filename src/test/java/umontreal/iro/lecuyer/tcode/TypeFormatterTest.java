/*
 * Runs javadoc once over Sig.java with the Keep doclet, which stores the first class in the static
 * sig. Each test then feeds members of that class to TypeFormatter, with a null Linking or a
 * lambda, and compares the text it builds.
 */
package umontreal.iro.lecuyer.tcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ExecutableMemberDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.RootDoc;
import com.sun.tools.javadoc.Main;

public class TypeFormatterTest {
   private static ClassDoc sig;

   /** A doclet that keeps the class it is given. */
   public static class Keep {
      public static boolean start(RootDoc root) {
         sig = root.classes()[0];
         return true;
      }
   }

   @BeforeClass
   public static void compile() {
      // Keep.start runs inside Main.execute, so sig is set by the time the status 0 comes back.
      assertEquals(0, Main.execute("-doclet", Keep.class.getName(),
         "src/test/resources/sample/sig/Sig.java"));
   }

   @Test
   public void formatsGenericMethodWithAnnotations() {
      MethodDoc merge = sig.methods()[0];
      LineFormatter fmt = new LineFormatter(400);
      TypeFormatter.formatAnnotations(fmt, null, sig, merge);
      TypeFormatter.formatTypeParameters(fmt, null, merge);
      TypeFormatter.formatType(fmt, null, sig, merge.returnType(), true, false);
      TypeFormatter.formatSignature(fmt, null, merge);
      // Hidden is missing because its type is not marked @Documented; braces of array values come
      // out escaped, and since no name is appended, the parameter list follows the return type.
      assertEquals("@Tag (value=\\{\"a\", \"b\"\\}, n=2) @Empty (value=\\{\\}) @Deprecated "
         + "<T extends Number & Comparable<T>, U> Map<? extends T, ? super U> "
         + "(List<T> list, U... rest) throws IOException, IllegalStateException", fmt.toString());
   }

   @Test
   public void movesParametersToNewLinePastThreeQuarters() {
      ExecutableMemberDoc merge = sig.methods()[0];
      LineFormatter fmt = new LineFormatter(40).append("012345678901234567890123456789");
      assertTrue(TypeFormatter.formatSignature(fmt, null, merge).toString()
         .startsWith("012345678901234567890123456789 (List<T> \n"));
      fmt = new LineFormatter(40).append("0123456789012345678901234567890");
      assertTrue(TypeFormatter.formatSignature(fmt, null, merge).toString()
         .startsWith("0123456789012345678901234567890\n(List<T> list, U... rest)"));
   }

   @Test
   public void namesNestedClassesRelativelyAndLinksTheOthers() {
      ClassDoc inner = sig.innerClasses()[3];
      // The nested name is written relative to the context class: in full with no context, and
      // bare from Sig.
      assertEquals("Sig.Inner", TypeFormatter.formatClassName(null, inner));
      assertEquals("Inner", TypeFormatter.formatClassName(sig, inner));
      assertEquals("Sig", TypeFormatter.formatClassName(inner, sig));
      Linking linking = (doc, text) -> "\\link{" + text + "}";
      // The constructor's own type stays unlinked as Sig.Inner, while List and String go through
      // the lambda.
      assertEquals(" (Sig.Inner next, \\link{List}<\\link{String}> names)", TypeFormatter
         .formatSignature(new LineFormatter(400), linking, inner.constructors()[0]).toString());
   }
}
