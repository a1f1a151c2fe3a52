package gpal.errors;

import antlr.ANTLRException;
import antlr.RecognitionException;
import antlr.TokenStreamRecognitionException;

import gpal.Entity;

/**
 * A text that does not parse. The entity is the context (for example the parent net); the
 * message names the text and the position the parser stopped at.
 */
public class SyntaxError extends NetError
{
	private Entity ent;
	private String text;
	private ANTLRException exception;

	public SyntaxError(Entity ctx, Entity ent, String text, ANTLRException exception)
	{
		super(ctx);
		this.ent = ent;
		this.text = text;
		this.exception = exception;
	}

	public SyntaxError(Entity ent, String text, ANTLRException exception)
	{
		this(ent, ent, text, exception);
	}

	/** The parser's or the lexer's error, if it has a position. */
	private RecognitionException recognition()
	{
		if (exception instanceof TokenStreamRecognitionException) return ((TokenStreamRecognitionException) exception).recog;
		return exception instanceof RecognitionException ? (RecognitionException) exception : null;
	}

	/** Line of the error in the text, or -1 if the parser gave none. */
	public int getLine()
	{
		return recognition() == null ? -1 : recognition().getLine();
	}

	/** Column of the error in the text, or -1 if the parser gave none. */
	public int getColumn()
	{
		return recognition() == null ? -1 : recognition().getColumn();
	}

	public String getMessage()
	{
		String where = getLine() < 0 ? "" : " at "+getLine()+":"+getColumn();
		return "syntax error in "+name(ent)+where+": \""+text+"\": "+exception.getMessage();
	}
}
