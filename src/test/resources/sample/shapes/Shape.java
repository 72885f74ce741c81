package shapes;

/** A shape. */
public interface Shape {
	/** The area times f. */
	double area(double f);
}
