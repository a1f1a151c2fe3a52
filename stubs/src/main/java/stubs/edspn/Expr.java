// Stand-in: part of a plain replacement for the eDSPN solver programs, which are a host outside
// this project (run by the scripts under stubs/home/EDSPN). See the class comment below.
package stubs.edspn;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the eDSPN solvers' expression handling: parses the marking dependent expressions a
 * .TN file holds (delays, weights, enabling functions, arc cardinalities, measures) and evaluates
 * them on a marking. Understands numbers, parameters, #place, + - * /, comparisons, && || !,
 * P{condition} and E{expression} (evaluated per marking; their mean over the markings gives the
 * measure) and functions such as EXP(x), DET(x), MIN, MAX, ABS.
 */
public abstract class Expr {

    public abstract double eval(int[] m);

    /** Resolves names: place index (>= 0) or parameter expression. */
    public interface Names {
        int place(String name);
        Expr parameter(String name);
    }

    public static Expr parse(String text, Names names) {
        String s = text.trim();
        while (s.endsWith(";")) s = s.substring(0, s.length() - 1).trim();
        Parser p = new Parser(s, names);
        Expr e = p.or();
        p.skip();
        if (p.pos < s.length()) throw new IllegalArgumentException("unexpected '" + s.substring(p.pos) + "' in expression " + text);
        return e;
    }

    public static Expr constant(final double v) {
        return new Expr() { public double eval(int[] m) { return v; } };
    }

    private static class Parser {
        final String s;
        final Names names;
        int pos = 0;

        Parser(String s, Names names) { this.s = s; this.names = names; }

        void skip() { while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++; }

        boolean eat(String tok) {
            skip();
            if (s.startsWith(tok, pos)) {
                // a word operator must not be the start of a longer name
                if (Character.isLetter(tok.charAt(0)) && pos + tok.length() < s.length() && isNameChar(s.charAt(pos + tok.length()))) return false;
                pos += tok.length();
                return true;
            }
            return false;
        }

        static boolean isNameChar(char c) { return Character.isLetterOrDigit(c) || c == '_' || c == '.'; }

        Expr or() {
            Expr l = and();
            while (eat("||") || eat("|") || eat("OR")) { final Expr a = l, b = and(); l = new Expr() { public double eval(int[] m) { return (a.eval(m) != 0 || b.eval(m) != 0) ? 1 : 0; } }; }
            return l;
        }

        Expr and() {
            Expr l = not();
            while (eat("&&") || eat("&") || eat("AND")) { final Expr a = l, b = not(); l = new Expr() { public double eval(int[] m) { return (a.eval(m) != 0 && b.eval(m) != 0) ? 1 : 0; } }; }
            return l;
        }

        Expr not() {
            if (!s.startsWith("!=", pos) && (eat("!") || eat("NOT"))) { final Expr a = not(); return new Expr() { public double eval(int[] m) { return a.eval(m) == 0 ? 1 : 0; } }; }
            return cmp();
        }

        Expr cmp() {
            final Expr a = add();
            final String op;
            if (eat("<=")) op = "<="; else if (eat(">=")) op = ">="; else if (eat("!=")) op = "!="; else if (eat("==")) op = "=";
            else if (eat("<")) op = "<"; else if (eat(">")) op = ">"; else if (eat("=")) op = "="; else return a;
            final Expr b = add();
            return new Expr() {
                public double eval(int[] m) {
                    double x = a.eval(m), y = b.eval(m);
                    boolean r = op.equals("<=") ? x <= y : op.equals(">=") ? x >= y : op.equals("!=") ? x != y : op.equals("<") ? x < y : op.equals(">") ? x > y : x == y;
                    return r ? 1 : 0;
                }
            };
        }

        Expr add() {
            Expr l = mul();
            while (true) {
                final Expr a = l;
                if (eat("+")) { final Expr b = mul(); l = new Expr() { public double eval(int[] m) { return a.eval(m) + b.eval(m); } }; }
                else if (eat("-")) { final Expr b = mul(); l = new Expr() { public double eval(int[] m) { return a.eval(m) - b.eval(m); } }; }
                else return l;
            }
        }

        Expr mul() {
            Expr l = unary();
            while (true) {
                final Expr a = l;
                if (eat("*")) { final Expr b = unary(); l = new Expr() { public double eval(int[] m) { return a.eval(m) * b.eval(m); } }; }
                else if (eat("/")) { final Expr b = unary(); l = new Expr() { public double eval(int[] m) { return a.eval(m) / b.eval(m); } }; }
                else return l;
            }
        }

        Expr unary() {
            if (eat("-")) { final Expr a = unary(); return new Expr() { public double eval(int[] m) { return -a.eval(m); } }; }
            if (eat("+")) return unary();
            return primary();
        }

        String name() {
            skip();
            int start = pos;
            while (pos < s.length() && isNameChar(s.charAt(pos))) pos++;
            if (start == pos) throw new IllegalArgumentException("name expected at '" + s.substring(start) + "' in " + s);
            return s.substring(start, pos);
        }

        Expr primary() {
            skip();
            if (eat("(")) { Expr e = or(); expect(")"); return e; }
            if (eat("#")) {
                final String n = name();
                final int p = names.place(n);
                if (p < 0) throw new IllegalArgumentException("unknown place #" + n);
                return new Expr() { public double eval(int[] m) { return m[p]; } };
            }
            if (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
                int start = pos;
                while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) pos++;
                if (pos < s.length() && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
                    pos++;
                    if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) pos++;
                    while (pos < s.length() && Character.isDigit(s.charAt(pos))) pos++;
                }
                return constant(Double.parseDouble(s.substring(start, pos)));
            }
            String n = name();
            if (eat("{")) {
                // P{cond} and E{expr}: per marking the condition or expression itself
                Expr e = or();
                expect("}");
                return e;
            }
            if (eat("(")) {
                final List<Expr> args = new ArrayList<Expr>();
                if (!eat(")")) {
                    do args.add(or()); while (eat(","));
                    expect(")");
                }
                final String f = n.toUpperCase();
                return new Expr() {
                    public double eval(int[] m) {
                        double r = args.isEmpty() ? 0 : args.get(0).eval(m);
                        for (int i = 1; i < args.size(); i++) {
                            double v = args.get(i).eval(m);
                            if (f.equals("MIN")) r = Math.min(r, v); else if (f.equals("MAX")) r = Math.max(r, v);
                        }
                        return f.equals("ABS") ? Math.abs(r) : r;
                    }
                };
            }
            Expr par = names.parameter(n);
            if (par != null) return par;
            final int p = names.place(n);
            if (p >= 0) return new Expr() { public double eval(int[] m) { return m[p]; } };
            throw new IllegalArgumentException("unknown name " + n);
        }

        void expect(String tok) {
            if (!eat(tok)) throw new IllegalArgumentException("'" + tok + "' expected in " + s);
        }
    }
}
