package umontreal.iro.lecuyer.tcode;

/**
 * This specifies the format of the links produced by the TCode program.
 */
public enum LaTeXLinkType { 
        /**
	 * Links point directly to the corresponding source code fragment,
	 * using the href command.
	 */
        HREF, 

	/**
	 * Links point indirectly to the corresponding source code fragment,
	 * using the labels of the generated files, for links between classes.
	 */
	TAGLINKS_INTERCLASS,

	/**
	 * Links point indirectly to the corresponding source code fragment,
	 * using the labels of the generated files, for all objects.
	 */
	TAGLINKS_ALL;
    }
