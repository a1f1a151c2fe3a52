/*
 * Callback the marking model fires after a cell edit rewrites initialMarking, passing the previous
 * marking.
 */
package lordador.SCPN.gui;

public interface MarkingTableListener
{
    void markingTableChanged(String prevValue);
}
