/*
 * Holds what createResult gathered. The getters return the stored references without copying, so
 * callers share the image array, and the temporary directory stays on disk until a caller deletes
 * it, as main does.
 */
package umontreal.iro.lecuyer.tcode.trans;

import java.io.File;

class Results implements LatexTranslation {
    private String htmlOut;
    private File[] fimg;
    private File tempDir;

    protected Results(String htmlOut, File[] fimg, File tempDir) {
        this.htmlOut = htmlOut;
        this.fimg = fimg;
        this.tempDir = tempDir;
    }

    public String getDocument() {
        return htmlOut;
    }

    public File[] getProducedImages() {
        return fimg;
    }

    public File getTemporaryDirectory() {
        return tempDir;
    }

    @Override
    public String toString() {
        return "LaTeX translation results";
    }
}
