/*
 * Tests the SCPN parser's entry rules, the syntax errors it reports, and the checks of a whole
 * net, against the net in gpal/typecheck.xml. Each rule parses a sample into the object that rule
 * fills. Its toString() output must equal the expected normalized text, and must print again
 * unchanged when parsed a second time. Errors are collected by parse() and check(), and the test
 * reads them as NetError lists.
 */
package gpal.parsers;

import static org.junit.Assert.*;

import gpal.AbstractTransition;
import gpal.InputArc;
import gpal.OutputArc;
import gpal.Place;
import gpal.SCPNet;
import gpal.errors.DuplicateNameError;
import gpal.errors.NetError;
import gpal.errors.SyntaxError;
import gpal.errors.TypemismatchError;
import gpal.parsers.expr.ArgumentsExpressionContainer;
import gpal.parsers.expr.BooleanExpression;
import gpal.parsers.expr.ExpressionOptions;
import gpal.parsers.expr.GuardExpression;
import gpal.parsers.expr.InputInscription;
import gpal.parsers.expr.LogfileExpressionContainer;
import gpal.parsers.expr.OutputInscription;
import gpal.parsers.expr.ParameterValue;
import gpal.parsers.expr.TimeFunction;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Each entry rule of the SCPN grammar on a sample; what toString() writes parses to the same text. */
public class SCPNParserTest {

	/**
	 * Reloaded before each test, so parsing never carries state from one test to the next; t1 and
	 * p1 are the context that expressions and arcs are built on.
	 */
	private SCPNet net;
	private AbstractTransition t1;
	private Place p1;

	@Before
	public void load() throws Exception {
		net = new SCPNet(new File(getClass().getResource("/gpal/typecheck.xml").toURI()));
		t1 = (AbstractTransition) net.findTransitionByName("T1");
		p1 = net.findPlaceByName("P1");
	}

	private static SCPNParser parser(String text) {
		return new SCPNParser(new SCPNLexer(new StringReader(text)));
	}

	/** Parses text with the given rule, then its printed form again; both prints must agree. */
	private interface Rule { String print(String text) throws Exception; }

	/**
	 * The first print is compared with expected, unless expected is null. The print is then fed
	 * back through the same rule, and the second print must equal the first, so the printed form
	 * is a fixed point.
	 */
	private static void roundTrip(Rule rule, String text, String expected) throws Exception {
		String first = rule.print(text);
		if (expected != null) assertEquals(expected, first);
		assertEquals(first, rule.print(first));
	}

	private BooleanExpression bool(String text) {
		return new BooleanExpression(t1, "guard", text, new ExpressionOptions(false, true, true, true));
	}

	@Test
	public void eachRuleReparsesItsOutput() throws Exception {
		// Printing normalizes the expression. Spaces around + and * go, 1e3 becomes 1000.0, #P1 is
		// written #/P1, and a negation gets spaces inside its parentheses.
		roundTrip(s -> { BooleanExpression b = bool(s); parser(s).simpleExpression(b); return b.getExpression().toString(); },
			"x.size + 1 > 2 * -3 && !(#P1{t.size == 2} == 0) || fireCount % 2 != 1L && 1.5F < 1e3 || \"a\\\"b\" == \"c\" && 12:00:00@01/02/2006 == NOW && Id > 0",
			"x.size+1 > 2*-3 && ! ( #/P1{t.size == 2} == 0 )  || fireCount%2 != 1L && 1.5F < 1000.0 || \"a\\\"b\" == \"c\" && 12:00:00@01/02/2006 == NOW && Id > 0");
		roundTrip(s -> { GuardExpression g = new GuardExpression(t1, "g", s, new ExpressionOptions(true, false, false, true));
			// An empty optional expression leaves getExpression() null, and that is printed as "".
			parser(s).optionalSimpleExpression(g); return g.getExpression() == null ? "" : g.toString(); }, "", "");
		roundTrip(s -> parser(s).argumentsExpression(new ArgumentsExpressionContainer(t1, s, new ExpressionOptions(false, false, true, false))).toString(),
			"1, 2.5, /D1", "1, 2.5, /D1");
		roundTrip(s -> { TimeFunction tf = new TimeFunction(t1, s); tf.parse(); return tf.toString(); }, "Triang(1, 2, 3)", "Triang(1, 2, 3)");
		// The function name is normalized, so EXP(0.5) prints as Exp(0.5).
		roundTrip(s -> { TimeFunction tf = new TimeFunction(t1, s); tf.parse(); return tf.toString(); }, "EXP(0.5)", "Exp(0.5)");
		// The implicit multiplicity is made explicit, so "x" prints as "1'x".
		roundTrip(s -> { InputInscription ii = new InputInscription(new InputArc(net, p1, t1, s)); parser(s).inputinscription(ii); return ii.toString(); },
			"x", "1'x");
		// These samples are already in printed form, so the expected text equals the input.
		for (String out : new String[] { "2'x(size=x.size+1; owner=\"b\")", "1'copy x", "1'new ({size=1; owner=\"c\"})", "1'extract x" }) {
			roundTrip(s -> { OutputInscription oi = new OutputInscription(new OutputArc(net, t1, p1, s)); parser(s).outputinscription(oi); return oi.toString(); },
				out, out);
		}
		roundTrip(s -> parser(s).marking(null).toString(), "{size=3; owner=\"a\"}, {size=4}", "{size=3; owner=\"a\"}, {size=4}");
		roundTrip(s -> parser(s).logfileExpression(new LogfileExpressionContainer(t1)).toString(), "x.size,x.owner", "x.size, x.owner");
		roundTrip(s -> { ParameterValue pv = new ParameterValue(net, s); parser(s).parametervalue(pv); return pv.getConstant().toString(); }, "-2.5", "-2.5");
		// A leading $ makes the value a reference to a parameter instead of a constant.
		ParameterValue ref = new ParameterValue(net, "$rate");
		parser("$rate").parametervalue(ref);
		assertTrue(ref.isParameterReference());
	}

	@Test
	public void syntaxErrorComesBackWithItsPosition() {
		// a parser error and a lexer error
		for (String text : new String[] { "2 x", "2 @" }) {
			BooleanExpression b = bool(text);
			// The test does not catch exceptions, so the syntax error must come back in check()'s
			// list.
			b.parse();
			List<NetError> errors = b.check();
			assertEquals(1, errors.size());
			SyntaxError err = (SyntaxError) errors.get(0);
			assertEquals(1, err.getLine());
			assertEquals(3, err.getColumn());
			assertTrue(err.toString(), err.toString().contains("1:3"));
		}
	}

	@Test
	public void checkReportsTypeMismatchAndDuplicateName() {
		// typecheck.xml is expected to produce exactly these two errors; the message lists them
		// all when the count differs.
		List<NetError> errors = net.check();
		assertEquals(errors.toString(), 2, errors.size());
		assertTrue(errors.stream().anyMatch(e -> e instanceof TypemismatchError && e.getEntity() == t1));
		assertTrue(errors.stream().anyMatch(e -> e instanceof DuplicateNameError && e.getEntity() == net));
	}

	@Test
	public void generatedTokenCodesEqualTheCheckedInOnes() throws Exception {
		// Every public static field of SCPNTokenTypes must exist in SCPNGenTokenTypes with the
		// same int value. A missing field throws NoSuchFieldException.
		for (Field f : SCPNTokenTypes.class.getFields()) {
			assertEquals(f.getName(), f.getInt(null), SCPNGenTokenTypes.class.getField(f.getName()).getInt(null));
		}
	}
}
