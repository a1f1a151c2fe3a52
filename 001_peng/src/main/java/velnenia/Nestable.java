package velnenia;

/**
 * Interface für Nestables, d.h. Elemente, die zumindest ein abstraktes
 * Modul zugewiesen haben
 */
public interface Nestable {
	/**
	 * Dem NestedNamedEntity das umgebende Netz zuordnen
	 */
	void nest(Net nestingNet);
	
	/**
	 * Das umgebende Netz zurückgeben
	 * @return umgebendes Netz
	 */
	public Net getParentNet();
}
