package obrinix.charts;

import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Repräsentiert eine Liste von Punkten. Sie verwendet einen oder zwei LinkedList´s ({@link LinkedList}). Es können Iteratoren angelegt und Punkte geprüft, hinzugefügt
 * bzw gelöscht werden.
 *
 * @param <PointType> Der Punktotyp
 *
 * @see Iterator
 */
public class PointList<PointType extends Point2D> {
	/**
	 * Diese Klasse ermöglicht es innerhalb der PointList sequentielles Iterieren. Die Methoden remove, nextIndex, previousIndex, add und hasPrevious werden
	 * nicht unterstützt.
	 */
	private class PointListIterator implements ListIterator<PointType> {
		/** Der Iterator welcher für eine der zwei Listen notwendig ist. */
		private ListIterator<PointType> subIterator;

		/** Gibt an ob sich der aktuelle Iterator in der rechten oder linken Liste befindet. */
		private boolean inRightList;

		/**
		 * Der Konstruktor:
		 * Er sucht sich die richtige Liste und sucht den richtigen Start-Punkt heraus.
		 *
		 * @param index Der Startindex
		 */
		public PointListIterator(final int index) {
			// Befindet sich der index in der linken Liste, oder in der rechten
			if (index < left.size()) {
				// linke
				inRightList = false;
				// The index counts left first, then right. An index past the end makes
				// LinkedList.listIterator throw IndexOutOfBoundsException.
				subIterator = left.listIterator(index);
			}
			else {
				// rechte
				inRightList = true;
				subIterator = right.listIterator(index - left.size());
			}
		}

		/** Unterstützt dies nicht. */
		public void add(final PointType arg0) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Überprüft, ob ein weiteres Element existiert.
		 * Ist das Ende der linken Liste erreicht, wird die Existenz der rechten geprüft.
		 */
		public boolean hasNext() {
			// Überprüfe ob der Subiterator ein Element mehr hat, oder alternativ:
			// Prüfe ob wir uns schon in der rechten Liste befinden,
			// und ob diese wenigstens ein Element hat.
			if (!subIterator.hasNext() && (inRightList || right.isEmpty())) {
				// With left exhausted, more elements exist only if right is non-empty; once in
				// right, its own iterator decides.
				return false;
			}
			return true;
		}

		/** Unterstützt dies nicht. */
		public boolean hasPrevious() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Bewegt den Iterator eine Stelle weiter.
		 * Ist das Ende der linken Liste erreicht, wird die rechte verwendet.
		 */
		public PointType next() {
			// Wenn nicht mehr vorhanden und ich bin noch in der linken:
			// -> rechte nehmen
			if (!subIterator.hasNext() && !inRightList) {
				// The move to right happens lazily here and only once, which is why hasNext checks
				// right separately.
				subIterator = right.listIterator(0);
				inRightList = true;
			}
			// Und holle nächsten
			return subIterator.next();
		}

		/** Unterstützt dies nicht. */
		public int nextIndex() {
			throw new UnsupportedOperationException();
		}

		/** Unterstützt dies nicht. */
		public PointType previous() {
			throw new UnsupportedOperationException();
		}

		/** Unterstützt dies nicht. */
		public int previousIndex() {
			throw new UnsupportedOperationException();
		}

		/** Unterstützt dies nicht. */
		public void remove() {
			throw new UnsupportedOperationException();
		}

		/** Unterstützt dies nicht. */
		public void set(final PointType arg0) {
			throw new UnsupportedOperationException();
		}
	}

	/* Linke Liste, in welcher Elemente hinzugefügt und entfernt werden. */
	private LinkedList<PointType> left = new LinkedList<PointType>();
	/* Rechte Liste, in welcher nur Elemente entfernt werden. */
	private LinkedList<PointType> right = new LinkedList<PointType>();

	/**
	 * Löscht alle Elemente der Linken und Rechten Liste.
	 */
	public void clear() {
		// Only the two lists are cleared; subclasses reset their own state.
		left.clear();
		right.clear();
	}

	/**
	 * Fügt einen Punkt zur Liste hinzu. Die Richtigkeit der Reihenfolge wird nicht geprüft!
	 * Sie vertraut darauf, dass der gleichen X-Wert kein zweites Mal vorkommt und nicht niedriger liegt als der zuvor hinzugefügte!
	 * Alle Elemente der rechten Liste, mit höherem oder gleichem X-Wert des hinzuzufügenden Punkt, werden gelöscht.
	 *
	 * @param point Der hinzuzufügende Punkt
	 *
	 * @return Der Punkt erfolgreich hinzugefügt
	 */
	public boolean add(final PointType point) {

		// Bisher wurden nur hochlaufende Reihenfolgen dargestellt:
		// Wenn linke Liste nicht leer und die
		// Der aktuelle Wert wird kleiner:
		if (!left.isEmpty() && point.getX() + 0.0000000001 < left.getLast().getX()) {
			// Liste austauschen
			right = left;
			// When x goes back, the whole current list becomes the right part and a new left part
			// starts, and any earlier right part is dropped. The 1e-10 margin keeps equal or
			// nearly equal x from swapping.
			left = new LinkedList<PointType>();
		}

		// Alle Daten löschen, welche über dem aktuellen Wert liegen:
		while (!right.isEmpty() && point.getX() >= right.getFirst().getX()) {
			// Right points at or before the new x are overwritten. Example: left 0,1,2,3 plus 1.5
			// gives right 2,3 and left 1.5; adding 2 then leaves right 3. The logical order is
			// always left followed by right.
			right.removeFirst();
		}

		return left.add(point);
	}

	/**
	 * Gibt zurück, ob innerhalb der Liste Elemente vorhanden sind oder nicht.
	 *
	 * @return Ist leer
	 */
	public boolean isEmpty() {
		if (left.isEmpty() && right.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Gibt die Anzahl der Elemente in der Liste zurück.
	 *
	 * @return Anzahl der Elemente
	 */
	public int size() {
		return left.size() + right.size();
	}

	/**
	 * Erzeugt einen neuen Iterator, welcher beim Index beginnt und nur vorwärts laufen kann.
	 *
	 * @param index Startindex
	 *
	 * @return Der erzeugte Iterator
	 *
	 * @see Iterator
	 * @see LinkedList#listIterator(int)
	 */
	public ListIterator<PointType> listIterator(final int index) {
		return new PointListIterator(index);
	}

	/**
	 * Erzeugt einen neuen Iterator welcher nur Vorwärts fahren kann.
	 *
	 * @return Der erzeugte Iterator
	 *
	 * @see {@link Iterator}
	 */
	public ListIterator<PointType> listIterator() {
		return new PointListIterator(0);
	}

	/**
	 * Gibt den aktuellen Index des Objektes o zurück.
	 *
	 * @param p
	 *
	 * @return Der entsprechende Index, -1 wenn nicht gefunden
	 *
	 * @see LinkedList#indexOf(Object)
	 */
	public int indexOf(PointType p) {
		int i = left.indexOf(p);
		if (i != -1) {
			return i;
		}
		// Nur bei -1 den anderen Abspeichern
		i = right.indexOf(p);
		if (i != -1) {
			// Indexes in right are offset by the size of left, matching the iterator order.
			return i + left.size();
		}
		return -1;
	}

	/**
	 * Entfernt das übergebene Objekt aus der Liste, sofern dieses Objekt in der Liste vorhanden ist.
	 *
	 * @param o das zu Entfernende Objekt
	 *
	 * @return true, wenn das Objekt entfernt wurde
	 *
	 * @see LinkedList#remove(Object)
	 */
	public boolean remove(final Object o) {
		// Nur hier: Wir können nur eine entfernen!
		if (left.remove(o) || right.remove(o)) {
			// Removes at most one element, searching left first; LinkedList.remove matches by
			// equals.
			return true;
		}
		return false;
	}
}
