package de.sytato.net;

/**
 * One accepted connection, served when run.
 */
public interface ClientConnection extends Runnable
{
}
