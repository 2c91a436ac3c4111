/*
 * Int constants used as layout ids; dialogLayout and listItemLayout are passed to
 * LayoutInflater.inflate elsewhere.
 */
package upper.duper.widget.a;

public final class LayoutIds {
	public static final int dialogLayout = 2130903042;
	public static final int listItemLayout = 2130903060;
	public static final int detailsLayout = 2130903061;
}
