/*
 * Contract for turning a LaTeX source string into a LatexTranslation, configured by named string
 * options, with streams that may receive process output.
 */
package umontreal.iro.lecuyer.tcode.trans;

import java.io.OutputStream;

public interface LatexTranslator {

    LatexTranslation translate(String latexDocument);

    String formatOptions();

    String getOption(String option);

    void setOption(String option, String value);

    OutputStream getOutputStream();

    void setOutputStream(OutputStream out);

    OutputStream getErrorStream();

    void setErrorStream(OutputStream err);
}
