/*
 * An example doclet, started through the host like Javatex: prints the signature of each public
 * constructor and method of the classes given, written by TypeFormatter in lines of at most 60
 * characters, with each linked type in \class{...}.
 */
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ExecutableMemberDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.RootDoc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import umontreal.iro.lecuyer.tcode.LineFormatter;
import umontreal.iro.lecuyer.tcode.Linking;
import umontreal.iro.lecuyer.tcode.TypeFormatter;

public class Signatures {
   public static boolean start(RootDoc root) {
      // Every type TypeFormatter asks to link comes out wrapped, so each linked name prints inside
      // \class{...}.
      Linking linking = (doc, text) -> "\\class{" + text + "}";
      for (ClassDoc cls : root.classes()) {
         List<ExecutableMemberDoc> members = new ArrayList<ExecutableMemberDoc>();
         members.addAll(Arrays.asList(cls.constructors()));
         members.addAll(Arrays.asList(cls.methods()));
         for (ExecutableMemberDoc m : members) {
            if (!m.isPublic())
               continue;
            // A new formatter for each member, so every signature starts on an empty line and
            // wraps at 60 characters.
            LineFormatter fmt = new LineFormatter(60);
            TypeFormatter.formatAnnotations(fmt, linking, cls, m);
            TypeFormatter.formatTypeParameters(fmt, linking, m);
            // Constructors have no return type, so only methods get the type and the space before
            // the name.
            if (m instanceof MethodDoc) {
               TypeFormatter.formatType(fmt, linking, cls, ((MethodDoc) m).returnType(), true, false);
               fmt.appendToLine(" ");
            }
            fmt.append(m.name());
            TypeFormatter.formatSignature(fmt, linking, m);
            System.out.println(fmt + "\n");
         }
      }
      return true;
   }
}
