/*
 * Result of one translation: the HTML text, the image files, and the temporary directory holding
 * them.
 */
package umontreal.iro.lecuyer.tcode.trans;

import java.io.File;

public interface LatexTranslation {

    String getDocument();

    File[] getProducedImages();

    File getTemporaryDirectory();
}
