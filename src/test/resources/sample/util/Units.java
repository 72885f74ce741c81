package util;

/** Conversions. */
public class Units {
	/** Inches to centimeters. */
	public static double toCm(double in) {
		// JavatexTest expects the signature toCm(double in) and links to it as toCm(double).
		return in * 2.54;
	}
}
