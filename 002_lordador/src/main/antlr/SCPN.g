// SCPN expression grammar (ANTLR 2.7.7). Generates gpal.parsers.SCPNParser and SCPNLexer.
// The tokens section lists every token in the order of gpal/parsers/SCPNTokenTypes.java, so the
// generated codes (exported as SCPNGenTokenTypes) equal the checked-in ones.
header {
package gpal.parsers;

import gpal.NestedNamedEntity;
import gpal.parsers.ast.*;
import gpal.parsers.expr.*;
}

class SCPNParser extends Parser;
options {
	k = 2;
	exportVocab = SCPNGen;
	defaultErrorHandler = false;
	buildAST = false;
}

tokens {
	TYPE; ARRAY_DECLARATOR; UNARY_MINUS; UNARY_PLUS; APO; IDENT; "Exp"; LPAREN; RPAREN; "EXP";
	"Det"; "DET"; "Uni"; COMMA; "DUni"; "Triang"; "Norm"; "LogNorm"; "Wei"; "copy"; "new";
	"extract"; SEMI; PARAMNAME; LCURLY; RCURLY; ASSIGN; LOR; LAND; NOT_EQUAL; EQUAL; LT; GT; LE;
	GE; PLUS; MINUS; STAR; DIV; MOD; LNOT; "fireCount"; "Id"; "NOW"; "TAB"; DOT; HASH; LBRACK;
	RBRACK; NUM_INT; NUM_LONG; STRING_LITERAL; DATETIME_LITERAL; NUM_FLOAT; NUM_DOUBLE; "true";
	"false"; "NULL"; QUESTION; COLON; BNOT; DIV_ASSIGN; PLUS_ASSIGN; INC; MINUS_ASSIGN; DEC;
	STAR_ASSIGN; MOD_ASSIGN; SR; SR_ASSIGN; BSR; BSR_ASSIGN; SL; SL_ASSIGN; BXOR; BXOR_ASSIGN; BOR;
	BOR_ASSIGN; BAND; BAND_ASSIGN; DOLLAR; WS; ESC; VOCAB; EXPONENT; FLOAT_SUFFIX;
}

{
	/** A number token that does not fit its type becomes a syntax error at the token. */
	private static Number number(Token t, int type) throws SemanticException {
		String s = t.getText();
		try {
			switch (type) {
				case NUM_INT: return Integer.valueOf(s);
				case NUM_LONG: return Long.valueOf(s.substring(0, s.length()-1));
				case NUM_FLOAT: return Float.valueOf(s);
				default: return Double.valueOf(s);
			}
		} catch (NumberFormatException ex) {
			throw new SemanticException("invalid number "+s, null, t.getLine(), t.getColumn());
		}
	}

	/** Entity of the container the expression belongs to, or null without one. */
	private static NestedNamedEntity entity(AbstractExpression e) {
		return e.getContainer() == null ? null : e.getContainer().getEntity();
	}

	/** Names and places need a container to register with. */
	private static void needContainer(AbstractExpression e, Token t) throws SemanticException {
		if (entity(e) == null)
			throw new SemanticException("reference "+t.getText()+" needs a context", null, t.getLine(), t.getColumn());
	}
}

// ---- entry rules: each reads the whole text ----

simpleExpression[SimpleExpression se] returns [Expression e = new Expression(se)]
	:	expression[e] EOF { se.setExpression(e); }
	;

optionalSimpleExpression[SimpleExpression se] returns [Expression e = new Expression(se)]
	:	( expression[e] { se.setExpression(e); } )? EOF
	;

argumentsExpression[ArgumentsExpressionContainer c] returns [ArgumentsExpression ae = new ArgumentsExpression(c)]
	:	( arguments[ae] )? EOF
	;

timeFunction[TimeFunction tf] returns [ArgumentsExpression ae = new ArgumentsExpression(tf)]
	:	(	( "Exp" | "EXP" ) { tf.setExponential(); } LPAREN argument[ae] RPAREN
		|	( "Det" | "DET" ) LPAREN ( argument[ae] )? RPAREN
		|	"Uni" { tf.setUniform(); } LPAREN arguments[ae] RPAREN
		|	"DUni" { tf.setDUniform(); } LPAREN arguments[ae] RPAREN
		|	"Triang" { tf.setTriang(); } LPAREN arguments[ae] RPAREN
		|	"Norm" { tf.setNorm(); } LPAREN arguments[ae] RPAREN
		|	"LogNorm" { tf.setLogNorm(); } LPAREN arguments[ae] RPAREN
		|	"Wei" { tf.setWeibull(); } LPAREN arguments[ae] RPAREN
		|	argument[ae]
		)?
		EOF
	;

inputinscription[InputInscription ii]
{ ConstantExpression m; }
	:	( m=constant[new Expression(ii)] APO { ii.setMultiplicity(m); } )?
		v:IDENT { ii.setName(v.getText()); }
		EOF
	;

outputinscription[OutputInscription oi]
{ ConstantExpression m; AbstractTokenTransition tt; }
	:	( m=constant[new Expression(oi)] APO { oi.setMultiplicity(m); } )?
		tt=tokenTransition[oi] EOF { oi.set(tt); }
	;

marking[Marking m] returns [MarkingExpression me = new MarkingExpression(m)]
	:	( tokenDescription[me] ( COMMA tokenDescription[me] )* )? EOF
	;

logfileExpression[LogfileExpressionContainer c] returns [LogfileExpression le = new LogfileExpression(c)]
	:	( argument[le] ( COMMA argument[le] )* )? EOF
	;

parametervalue[ParameterValue pv]
{ ConstantExpression c; boolean neg = false; }
	:	(	p:PARAMNAME { pv.setParameterName(p.getText()); }
		|	( MINUS { neg = true; } )? c=constant[new Expression((ExpressionContainer) null)]
			{
				if (neg && c.getValue() instanceof Integer) c.setValue((Object) Integer.valueOf(-(Integer) c.getValue()));
				else if (neg && c.getValue() instanceof Long) c.setValue((Object) Long.valueOf(-(Long) c.getValue()));
				else if (neg && c.getValue() instanceof Float) c.setValue((Object) Float.valueOf(-(Float) c.getValue()));
				else if (neg && c.getValue() instanceof Double) c.setValue((Object) Double.valueOf(-(Double) c.getValue()));
				else if (neg) throw new SemanticException("number expected after -");
				pv.setConstant(c);
			}
		)
		EOF
	;

// ---- lists and inscription parts ----

arguments[AbstractExpression parent]
	:	argument[parent] ( COMMA argument[parent] )*
	;

/** One expression as its own Expression child of parent. */
argument[AbstractExpression parent]
{ Expression e = new Expression(parent); parent.add(e); }
	:	expression[e]
	;

tokenTransition[OutputInscription oi] returns [AbstractTokenTransition tt = null]
{ TokenRef r; }
	:	t:IDENT { tt = new TransferToken(oi, t.getText()); } ( assignmentList[tt] )?
	|	"copy" c:IDENT { tt = new CopyToken(oi, c.getText()); } ( assignmentList[tt] )?
	|	"new" { tt = new NewToken(oi); } LPAREN tokenDescription[tt] RPAREN
	|	"extract" r=tokenRef[new Expression(oi)] { tt = new ExtractToken(oi, r); }
	;

assignmentList[AbstractExpression parent]
{ TokenAttributeAssignmentList l = new TokenAttributeAssignmentList(parent); parent.add(l); }
	:	LPAREN assignment[l] ( SEMI assignment[l] )* RPAREN
	;

assignment[AbstractExpression parent]
{ TokenAttributeAssignment a = new TokenAttributeAssignment(parent); parent.add(a); }
	:	n:IDENT { a.setAttribute(n.getText()); } ASSIGN tokenDescription[a]
	;

/** A record "{a=...; b=...}" or a basic value, the latter in a container of its own. */
tokenDescription[AbstractExpression parent]
{ TokenDescription td = new TokenDescription(parent); parent.add(td); }
	:	LCURLY ( assignment[td] ( SEMI assignment[td] )* )? RCURLY
	|	{
			GeneralExpression ge = new GeneralExpression(entity(parent), "tokenDescription", "",
				TokenDescription.TOKEN_DESCRIPTION_EXPRESSION_OPTIONS);
			Expression e = new Expression(ge);
		}
		expression[e] { ge.setExpression(e); td.setExpression(ge); }
	;

// ---- expressions, lowest precedence first ----

expression[AbstractExpression parent]
{ LogicalExpression le = new LogicalExpression(parent); parent.add(le); }
	:	andExpression[le] ( LOR { le.setOperator(LOR); } andExpression[le] )*
	;

andExpression[AbstractExpression parent]
{ LogicalExpression le = new LogicalExpression(parent); parent.add(le); }
	:	equalityExpression[le] ( LAND { le.setOperator(LAND); } equalityExpression[le] )*
	;

equalityExpression[AbstractExpression parent]
{ EqualityExpression ee = new EqualityExpression(parent); parent.add(ee); }
	:	relationalExpression[ee]
		(	( NOT_EQUAL { ee.setOperator(NOT_EQUAL); } | EQUAL { ee.setOperator(EQUAL); } )
			relationalExpression[ee]
		)*
	;

relationalExpression[AbstractExpression parent]
{ RelationalExpression re = new RelationalExpression(parent); parent.add(re); }
	:	additiveExpression[re]
		(	(	LT { re.setOperator(LT); } | GT { re.setOperator(GT); }
			|	LE { re.setOperator(LE); } | GE { re.setOperator(GE); }
			)
			additiveExpression[re]
		)*
	;

additiveExpression[AbstractExpression parent]
{ AdditiveExpression ae = new AdditiveExpression(parent); parent.add(ae); }
	:	multiplicativeExpression[ae]
		(	( PLUS { ae.setOperator(PLUS); } | MINUS { ae.setOperator(MINUS); } )
			multiplicativeExpression[ae]
		)*
	;

multiplicativeExpression[AbstractExpression parent]
{ MultiplicativeExpression me = new MultiplicativeExpression(parent); parent.add(me); }
	:	unaryExpression[me]
		(	( STAR { me.setOperator(STAR); } | DIV { me.setOperator(DIV); } | MOD { me.setOperator(MOD); } )
			unaryExpression[me]
		)*
	;

unaryExpression[AbstractExpression parent]
{ UnaryExpression u = null; }
	:	(	PLUS { u = new UnaryExpression(parent); u.setOperator(PLUS); }
		|	MINUS { u = new UnaryExpression(parent); u.setOperator(MINUS); }
		|	LNOT { u = new UnaryExpression(parent); u.setOperator(LNOT); }
		)
		{ parent.add(u); } unaryExpression[u]
	|	primaryExpression[parent]
	;

primaryExpression[AbstractExpression parent]
{ ConstantExpression c; Expression e; }
	:	LPAREN { e = new Expression(parent); e.setExplicitParentheses(); parent.add(e); }
		expression[e] RPAREN
	|	c=constant[parent] { parent.add(c); }
	|	( b1:"fireCount" | b2:"NOW" | b3:"Id" | b4:"TAB" )
		{
			Token b = b1 != null ? b1 : b2 != null ? b2 : b3 != null ? b3 : b4;
			parent.add(new BuiltinVariable(parent, b.getText()));
		}
	|	p:PARAMNAME { parent.add(new Parametername(parent, p.getText())); }
	|	placeRef[parent]
	|	definitionRef[parent]
	|	name[parent]
	;

/** "#p", "#/A[0].p", each with an optional token filter "{...}". */
placeRef[AbstractExpression parent]
{
	PlaceOrDefinitionRef ref;
	java.util.List path = new java.util.ArrayList();
	String n;
	BooleanExpression filter = null;
}
	:	h:HASH { needContainer(parent, h); ref = new PlaceOrDefinitionRef(parent); }
		( DIV { ref.setIsAbsolute(); } )?
		n=path[parent, path]
		{
			for (int i = 0; i < path.size(); i++) ref.addPathElement((PathElement) path.get(i));
			ref.setName(n);
			parent.add(ref);
		}
		(	LCURLY
			{
				filter = new BooleanExpression(entity(parent), "filter", "",
					PlaceOrDefinitionRef.TOKEN_FILTER_EXPRESSION_OPTIONS);
				Expression fe = new Expression(filter);
			}
			expression[fe] RCURLY { filter.setExpression(fe); ref.setFilter(filter); }
		)?
	;

/** "/d", "/A[0].d": an absolute definition reference. */
definitionRef[AbstractExpression parent]
{
	PlaceOrDefinitionRef ref;
	java.util.List path = new java.util.ArrayList();
	String n;
}
	:	d:DIV { needContainer(parent, d); ref = new PlaceOrDefinitionRef(parent, true); ref.setIsAbsolute(); }
		n=path[parent, path]
		{
			for (int i = 0; i < path.size(); i++) ref.addPathElement((PathElement) path.get(i));
			ref.setName(n);
			parent.add(ref);
		}
	;

/**
 * A bare name: a relative definition reference where the container allows definition but not
 * token references, else a token reference "x" or "x.a.b".
 */
name[AbstractExpression parent]
{
	java.util.List path = new java.util.ArrayList();
	String n;
	Token t = LT(1);
}
	:	n=path[parent, path]
		{
			needContainer(parent, t);
			if (parent.getContainer().definitionRefsAllowed() && !parent.getContainer().tokenRefsAllowed()) {
				PlaceOrDefinitionRef ref = new PlaceOrDefinitionRef(parent, true);
				for (int i = 0; i < path.size(); i++) ref.addPathElement((PathElement) path.get(i));
				ref.setName(n);
				parent.add(ref);
			} else {
				for (int i = 0; i < path.size(); i++)
					if (((PathElement) path.get(i)).isSubTrans())
						throw new SemanticException("index in token reference", null, t.getLine(), t.getColumn());
				path.add(new PathElement(n));
				AbstractTokenRef ref = new TokenRef(parent, ((PathElement) path.get(0)).getName());
				parent.add(ref);
				for (int i = 1; i < path.size(); i++) {
					AbstractTokenRef attr = new TokenAttributeRef(ref, ((PathElement) path.get(i)).getName());
					ref.add(attr);
					ref = attr;
				}
			}
		}
	;

/** A token reference "x.a.b" on its own (extract). */
tokenRef[AbstractExpression parent] returns [TokenRef r = null]
{ AbstractTokenRef last; }
	:	t:IDENT { needContainer(parent, t); r = new TokenRef(parent, t.getText()); last = r; }
		(	DOT a:IDENT
			{ AbstractTokenRef attr = new TokenAttributeRef(last, a.getText()); last.add(attr); last = attr; }
		)*
	;

/**
 * "A[0].B.x": every name before a dot becomes a PathElement in path (with index: a replication of a
 * substitution transition, without: a module instance); returns the last name.
 */
path[AbstractExpression parent, java.util.List path] returns [String n = null]
{ ConstantExpression idx = null; }
	:	a:IDENT { n = a.getText(); }
		(	( LBRACK i:NUM_INT RBRACK
				{ idx = new ConstantExpression(parent); idx.setValue((Object) number(i, NUM_INT)); } )?
			DOT b:IDENT
			{
				path.add(idx == null ? new PathElement(n) : new PathElement(n, idx));
				idx = null;
				n = b.getText();
			}
		)*
	;

constant[AbstractExpression parent] returns [ConstantExpression c = new ConstantExpression(parent)]
	:	i:NUM_INT { c.setValue((Object) number(i, NUM_INT)); }
	|	l:NUM_LONG { c.setValue((Object) number(l, NUM_LONG)); }
	|	f:NUM_FLOAT { c.setValue((Object) number(f, NUM_FLOAT)); }
	|	d:NUM_DOUBLE { c.setValue((Object) number(d, NUM_DOUBLE)); }
	|	s:STRING_LITERAL { c.setValue(s.getText()); }
	|	t:DATETIME_LITERAL { c.setValue(new DateTime(t.getText())); }
	|	"true" { c.setValue((Object) Boolean.TRUE); }
	|	"false" { c.setValue((Object) Boolean.FALSE); }
	|	"NULL" { c.setNull(); }
	;


class SCPNLexer extends Lexer;
options {
	k = 2;
	importVocab = SCPNGen;
	testLiterals = false;
	defaultErrorHandler = false;
	charVocabulary = '\u0003'..'\uFFFE';
}

WS		:	( ' ' | '\t' | '\f' | '\r' ( options { greedy=true; } : '\n' )? { newline(); } | '\n' { newline(); } )+
			{ $setType(Token.SKIP); }
		;
APO		:	'\'' ;
LPAREN	:	'(' ;
RPAREN	:	')' ;
COMMA	:	',' ;
SEMI	:	';' ;
LCURLY	:	'{' ;
RCURLY	:	'}' ;
LBRACK	:	'[' ;
RBRACK	:	']' ;
DOT		:	'.' ;
HASH	:	'#' ;
PLUS	:	'+' ;
MINUS	:	'-' ;
STAR	:	'*' ;
DIV		:	'/' ;
MOD		:	'%' ;
ASSIGN	:	'=' ;
EQUAL	:	"==" ;
LNOT	:	'!' ;
NOT_EQUAL :	"!=" ;
LT		:	'<' ;
LE		:	"<=" ;
GT		:	'>' ;
GE		:	">=" ;
LOR		:	"||" ;
LAND	:	"&&" ;

IDENT
options { testLiterals = true; }
		:	( 'a'..'z' | 'A'..'Z' | '_' ) ( 'a'..'z' | 'A'..'Z' | '_' | '0'..'9' )*
		;

PARAMNAME :	'$' ( 'a'..'z' | 'A'..'Z' | '_' ) ( 'a'..'z' | 'A'..'Z' | '_' | '0'..'9' )* ;

// 12, 12L, 1.5, 1e3, 1.5F and date-times hh:mm:ss@mm/dd/yyyy
NUM_INT	:	( '0'..'9' )+
			(	( 'L' | 'l' ) { $setType(NUM_LONG); }
			|	':' ( '0'..'9' )+ ':' ( '0'..'9' )+ '@' ( '0'..'9' )+ '/' ( '0'..'9' )+ '/' ( '0'..'9' )+
				{ $setType(DATETIME_LITERAL); }
			|	( '.' ( '0'..'9' )+ ( EXPONENT )? | EXPONENT ) { $setType(NUM_DOUBLE); }
				( ( 'F' | 'f' ) { $setType(NUM_FLOAT); } )?
			)?
		;

protected
EXPONENT :	( 'e' | 'E' ) ( '+' | '-' )? ( '0'..'9' )+ ;

// The text of the token is the string with its quotes and its escapes resolved.
STRING_LITERAL :	'"' ( ESC | ~( '"' | '\\' | '\n' | '\r' ) )* '"' ;

protected
ESC		:	'\\'
			(	'n' { text.setLength(_begin); text.append('\n'); }
			|	'r' { text.setLength(_begin); text.append('\r'); }
			|	't' { text.setLength(_begin); text.append('\t'); }
			|	'f' { text.setLength(_begin); text.append('\f'); }
			|	'b' { text.setLength(_begin); text.append('\b'); }
			|	'v' { text.setLength(_begin); text.append('\u000b'); }
			|	'a' { text.setLength(_begin); text.append('\u0007'); }
			|	'"' { text.setLength(_begin); text.append('"'); }
			|	'\\' { text.setLength(_begin); text.append('\\'); }
			|	'0' 'x' ( '0'..'9' | 'a'..'f' | 'A'..'F' ) ( '0'..'9' | 'a'..'f' | 'A'..'F' )
				{
					char c = (char) Integer.parseInt(text.toString().substring(text.length()-2), 16);
					text.setLength(_begin); text.append(c);
				}
			)
		;
