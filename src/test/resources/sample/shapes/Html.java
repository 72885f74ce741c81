package shapes;

/** Looks like <b>HTML</b>. */
public class Html {
}
