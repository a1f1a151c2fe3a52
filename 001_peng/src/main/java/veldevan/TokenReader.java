/*
 * Splits a whole text source into Tokens up front and hands them out in order. Callers consume
 * them with next, peek with lookAhead, or collect a semicolon-terminated run with readExpression.
 * Exceptions carry a ParserMessage so callers can get the structured error as well as its text.
 */
package veldevan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class TokenReader {

    @SuppressWarnings("serial")
    public static class TokenException extends Exception {

        private ParserMessage parsermessage;

        public TokenException(ParserMessage parsermessage) {
            super(parsermessage.toString());
            this.parsermessage = parsermessage;
        }

        public ParserMessage getParserMessage() {
            return parsermessage;
        }
    }

    private LinkedList<Token> tokens = new LinkedList<Token>();

    public TokenReader(Reader in) throws IOException {
        BufferedReader reader = new BufferedReader(in);
        String line;
        // Every physical line is counted, including skipped ones, so token line numbers match the
        // source file.
        int linenum = 1;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Blank lines, lines starting with "--" and section header lines contribute no tokens.
            // Only the start of the trimmed line is checked.
            if (
                line.length() != 0
                && !line.startsWith("--")
                && !line.startsWith("NET_TYPE:")
                && !line.startsWith("DESCRIPTION:")
                && !line.startsWith("PLACES:")
                && !line.startsWith("TRANSITIONS:")
                && !line.startsWith("DELAY_PARAMETERS:")
                && !line.startsWith("MARKING_PARAMETERS:")
                && !line.startsWith("REWARD_MEASURES:")
            ) {
                // Tokens are split on whitespace only, so punctuation stays attached. For example,
                // "x;" is a single token.
                StringTokenizer tokenizer = new StringTokenizer(line);
                while (tokenizer.hasMoreTokens()) {
                    tokens.add(new Token(tokenizer.nextToken(),linenum));
                }
            }
            linenum++;
        }
    }

    public boolean hasNext() {
        return !tokens.isEmpty();
    }

    public Token next() throws TokenException {
        if (tokens.isEmpty()) throw new TokenException(ParserMessage.error("unexpected end of stream"));
        return tokens.removeFirst();
    }

    /**
     * lookAhead(0) returns the token that next would return, without removing it. The stream fails
     * once skip reaches the number of remaining tokens.
     */
    public Token lookAhead(int skip) throws TokenException {
        if (skip >= tokens.size()) throw new TokenException(ParserMessage.error("unexpected end of stream"));
        return tokens.get(skip);
    }

    /**
     * Joins the removed tokens with single spaces until a token ends with ";", and keeps that
     * semicolon. The tokens "a", "+" and "b;" give "a + b;". The start line is recorded from the
     * first token for the error message; it is still 0 if the stream is already empty.
     */
    public String readExpression() throws TokenException {
        String r = null;
        int startline = 0;
        String s;
        do {
            if (tokens.isEmpty()) throw new TokenException(ParserMessage.error(startline,"unexpected end of stream, looking for semicolon"));
            Token t = tokens.removeFirst();
            s = t.get();
            if (r == null) {
                r = s;
                startline = t.getLineNumber();
            } else {
                r += " " + s;
            }
        } while (!(s.endsWith(";")));
        return r;
    }

}
