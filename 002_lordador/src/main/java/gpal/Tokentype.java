package gpal;

/**
 * A tokentype is either a normal token, in which case it has a token label (and possibly
 * some subtokens), or an aggregate token, in which case it can have aggregates or tokens
 * (when an aggregate type refers to a token type / anytoken, then always a SingleReferenceAttributeType
 * is deployed (except in the case of a massendoplazierung)).
 */
public interface Tokentype extends DataType {
	
}
