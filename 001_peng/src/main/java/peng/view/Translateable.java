package peng.view;

/**
 * Views implementing this interface can be moved in the netEditor.
 */

public interface Translateable
{
	/**
	 * x and y are offsets added to the current location, not a new position.
	 */
	public void translate(int x, int y);
}
