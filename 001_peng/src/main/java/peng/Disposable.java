/*
 * Declares a single dispose operation for implementing classes to provide.
 */
package peng;

public interface Disposable {
    public void dispose();
}
