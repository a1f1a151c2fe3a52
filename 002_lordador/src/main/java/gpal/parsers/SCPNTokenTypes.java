/*
 * Declares integer codes for the token kinds of the SCPN expression language as interface
 * constants. AbstractExpression implements this interface, so every syntax-tree node can use the
 * codes by plain name. AbstractOperatorExpression stores one of these codes with each operand to
 * record the operator that precedes it. Any comparison against these codes depends on their exact
 * numeric values.
 */
package gpal.parsers;

/**
 * Fields in an interface are implicitly public static final, so implementing classes inherit them
 * and can use them without qualification.
 */
public interface SCPNTokenTypes {
	/**
	 * All codes here are positive, so the value -1, which AbstractOperatorExpression uses to mean
	 * no operator, cannot clash with a real token.
	 */
	public final static int EOF = 1;
	public final static int NULL_TREE_LOOKAHEAD = 3;
	public final static int TYPE = 4;
	public final static int ARRAY_DECLARATOR = 5;
	public final static int UNARY_MINUS = 6;
	public final static int UNARY_PLUS = 7;
	public final static int APO = 8;
	public final static int IDENT = 9;
	/**
	 * Keywords that differ only in letter case, such as LITERAL_Exp and LITERAL_EXP, have separate
	 * codes, so a comparison must name the exact variant.
	 */
	public final static int LITERAL_Exp = 10;
	public final static int LPAREN = 11;
	public final static int RPAREN = 12;
	public final static int LITERAL_EXP = 13;
	public final static int LITERAL_Det = 14;
	public final static int LITERAL_DET = 15;
	public final static int LITERAL_Uni = 16;
	public final static int COMMA = 17;
	public final static int LITERAL_DUni = 18;
	public final static int LITERAL_Triang = 19;
	public final static int LITERAL_Norm = 20;
	public final static int LITERAL_LogNorm = 21;
	public final static int LITERAL_Wei = 22;
	public final static int LITERAL_copy = 23;
	public final static int LITERAL_new = 24;
	public final static int LITERAL_extract = 25;
	public final static int SEMI = 26;
	public final static int PARAMNAME = 27;
	public final static int LCURLY = 28;
	public final static int RCURLY = 29;
	public final static int ASSIGN = 30;
	/**
	 * The run from LOR through MOD covers exactly the codes that
	 * AbstractOperatorExpression.Term.operatorCppString turns into C++ operator text. Any other
	 * code, such as ASSIGN or the bitwise operators, falls to its default and renders as " ??? ".
	 */
	public final static int LOR = 31;
	public final static int LAND = 32;
	public final static int NOT_EQUAL = 33;
	public final static int EQUAL = 34;
	public final static int LT = 35;
	public final static int GT = 36;
	public final static int LE = 37;
	public final static int GE = 38;
	public final static int PLUS = 39;
	public final static int MINUS = 40;
	public final static int STAR = 41;
	public final static int DIV = 42;
	public final static int MOD = 43;
	public final static int LNOT = 44;
	public final static int LITERAL_fireCount = 45;
	public final static int LITERAL_Id = 46;
	public final static int LITERAL_NOW = 47;
	public final static int LITERAL_TAB = 48;
	public final static int DOT = 49;
	public final static int HASH = 50;
	public final static int LBRACK = 51;
	public final static int RBRACK = 52;
	public final static int NUM_INT = 53;
	public final static int NUM_LONG = 54;
	public final static int STRING_LITERAL = 55;
	public final static int DATETIME_LITERAL = 56;
	public final static int NUM_FLOAT = 57;
	public final static int NUM_DOUBLE = 58;
	public final static int LITERAL_true = 59;
	public final static int LITERAL_false = 60;
	public final static int LITERAL_NULL = 61;
	public final static int QUESTION = 62;
	public final static int COLON = 63;
	public final static int BNOT = 64;
	public final static int DIV_ASSIGN = 65;
	public final static int PLUS_ASSIGN = 66;
	public final static int INC = 67;
	public final static int MINUS_ASSIGN = 68;
	public final static int DEC = 69;
	public final static int STAR_ASSIGN = 70;
	public final static int MOD_ASSIGN = 71;
	public final static int SR = 72;
	public final static int SR_ASSIGN = 73;
	public final static int BSR = 74;
	public final static int BSR_ASSIGN = 75;
	public final static int SL = 76;
	public final static int SL_ASSIGN = 77;
	public final static int BXOR = 78;
	public final static int BXOR_ASSIGN = 79;
	public final static int BOR = 80;
	public final static int BOR_ASSIGN = 81;
	public final static int BAND = 82;
	public final static int BAND_ASSIGN = 83;
	public final static int DOLLAR = 84;
	public final static int WS = 85;
	public final static int ESC = 86;
	public final static int VOCAB = 87;
	public final static int EXPONENT = 88;
	public final static int FLOAT_SUFFIX = 89;
}
