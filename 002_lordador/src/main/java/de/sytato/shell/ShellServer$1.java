/*
 * Holds a reference to one ShellServer, assigned once by the constructor; it has no other
 * behavior.
 */
package de.sytato.shell;

final class ShellServer$1 {
/* synthetic */ final ShellServer this$0;

	ShellServer$1(ShellServer server) {
		this$0 = server;
	}
}
