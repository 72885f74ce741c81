package shapes;

import util.Units;

/**
 * A circle, {@code shapes.Circle}.
 */
public class Circle implements Shape {
	/** The radius. */
	public double radius = 1;

	/**
	 * Makes a circle.
	 * @param r the radius
	 * @throws IllegalArgumentException if r is negative
	 */
	public Circle(double r) {
		// Must stay indented by two tabs: JavatexTest expects 16 spaces at tabsize 8 and 4 at
		// tabsize 2.
		radius = r;
	}

	/**
	 * See {@link #scale(double)}, {@link Shape}, {@link Units}, {@link Units#toCm(double)},
	 * {@link Nowhere#gone} and {@link java.util}.
	 * @return the area
	 * @since 1.0
	 */
	public double area(double f) {
		return Math.PI * radius * radius * f;
	}

	/** Scales. */
	public void scale(double f) {
		// JavatexTest looks for this line verbatim, trailing comment included.
		radius *= f; /* in place */
	}

	/** A color. */
	public enum Color {
		/** Red. */
		RED
	}
}
