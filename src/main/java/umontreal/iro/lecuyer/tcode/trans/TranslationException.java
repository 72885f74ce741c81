/*
 * Unchecked exception thrown when a translation step fails, carrying the translator involved.
 * Because it extends RuntimeException, translate can throw it without declaring it. Its four
 * constructors mirror those of RuntimeException, and each also stores the translator as given.
 */
package umontreal.iro.lecuyer.tcode.trans;

public class TranslationException extends RuntimeException {
	private static final long serialVersionUID = -1352331157823264903L;
	private LatexTranslator translator;

    public TranslationException(LatexTranslator translator) {
        super();

        this.translator = translator;
    }

    public TranslationException(LatexTranslator translator, String message) {
        super(message);

        this.translator = translator;
    }

    public TranslationException(LatexTranslator translator, Throwable cause) {
        super(cause);

        this.translator = translator;
    }

    public TranslationException(LatexTranslator translator, String message,
            Throwable cause) {
        super(message, cause);

        this.translator = translator;
    }

    public LatexTranslator getTranslator() {
        return translator;
    }
}
