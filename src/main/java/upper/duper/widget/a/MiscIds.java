/*
 * Holds two final int constants, named as label and summary color ids.
 */
package upper.duper.widget.a;

public final class MiscIds {
	public static final int labelColorId = 2131099648;
	public static final int summaryColorId = 2131099652;
}
