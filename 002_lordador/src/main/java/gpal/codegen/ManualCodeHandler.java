/*
 * Reformats a transition's hand-written code and pulls out its method headers for code generation.
 * processCode runs three passes in a fixed order over shared fields: prepareCode strips newlines
 * and tabs, formatCode rebuilds processedCode with one statement per line and tab indentation for
 * braces, for headers and switches, and collectMethods splits that text at the blank line after
 * each top-level '}' and rewrites each header as a Transition_<classname>:: definition. Until
 * processCode runs, processedCode is null and the list is empty; methods is never cleared, so a
 * second run adds every header again.
 */
package gpal.codegen;

import gpal.AbstractTransition;
import gpal.exceptions.ManualCodeException;

import java.util.ArrayList;

public class ManualCodeHandler
{
	/**
	 * code holds the raw text, then the stripped text; processedCode is built by formatCode and
	 * then replaced by collectMethods.
	 */
	private String code, processedCode;
	private AbstractTransition trans;
	/**
	 * Headers without any qualifier, e.g. "void bar(int x)" for both "void bar(int x)" and "void
	 * Foo::bar(int x)".
	 */
	private ArrayList<String> methods = new ArrayList<String>();
	/**
	 * Indentation for the current tabDepth, refreshed only by generateTabs, so each change to
	 * tabDepth needs generateTabs before the next indented output.
	 */
	private String tabString = "";
	/**
	 * Semicolons seen inside a for header; at 2 the header is over and normal line breaks resume.
	 */
	private int semiCount = 0;
	private int tabDepth = 0;
	private boolean forLoop = false;
	private boolean switchStatement = false;

	public ManualCodeHandler(AbstractTransition trans)
	{
		this.code = trans.getManualCode();
		this.trans = trans;
	}

	public void processCode()
	{
		prepareCode();
		formatCode();
		collectMethods();

		// Empty or whitespace-only code passes with no methods; any other code must yield at least
		// one header.
		if( code.trim().length() != 0 && methods.isEmpty() )
			throw new ManualCodeException("There are either no methods defined within the manual code of transition '"+trans.getName()+"' or the code contains syntax errors");
	}

	private void collectMethods()
	{
		// If there is no manual code just return
		if( processedCode.length() == 0 )
			return;

		String temp = "";
		int startIndex = 0;
		// Headers are cut from the text after each "}\n\n" up to the first ')', so a header ends
		// with its parameter list. A "::" counts as a qualifier only when it lies inside that
		// range, before the '('.
		int doubleColonIndex = processedCode.indexOf("::",startIndex);
		int stopIndex = processedCode.indexOf(41,startIndex); // ')'
		int oldStopIndex = 0;

		do
		{		
			if( startIndex >= 0 && stopIndex >= 0) // Check for proper indexes
			{
				if( startIndex <= doubleColonIndex && doubleColonIndex <= stopIndex && doubleColonIndex < processedCode.indexOf('(',startIndex) ) // Method name is qualified with '::'
				{
					// Keeps the return type up to the space before the qualifier and drops
					// "Foo::": for "void Foo::bar(int x)" i is the space after "void", and "void
					// bar(int x)" is recorded.
					int i = processedCode.lastIndexOf(" ", doubleColonIndex );
					String toAdd = processedCode.substring(startIndex,i)+" "+processedCode.substring(doubleColonIndex+2,stopIndex+1);

					methods.add(toAdd);
					// Text since the previous header's ')', meaning the earlier body plus this
					// return type, is followed by the header requalified with this transition's
					// class.
					temp += processedCode.substring(oldStopIndex, i) + " Transition_" + trans.getClassname() + "::" +processedCode.substring(doubleColonIndex+2,stopIndex+1);
				}
				else // Method name is not qualified
				{
					// i ends at the space before the name, so "int get()" is copied as "int" and
					// then " Transition_<classname>::get()".
					int i = processedCode.indexOf('(',startIndex);
					i = processedCode.lastIndexOf(' ',i);
					methods.add(processedCode.substring(startIndex,stopIndex+1));
					temp += processedCode.substring(oldStopIndex, i ); // Adds the return type					
					temp += " Transition_" + trans.getClassname() + "::" + processedCode.substring(i+1,stopIndex+1); 
				} 	
			}

			// The next header starts after the blank line formatCode emits when depth returns to
			// 0; with no further match the loop ends.
			startIndex = processedCode.indexOf("}\n\n",stopIndex);
			doubleColonIndex = processedCode.indexOf("::",startIndex);
			oldStopIndex = stopIndex+1;
			stopIndex = processedCode.indexOf(41,startIndex); // ')'
			// Skips "}\n\n" so the next header starts at its return type.
			if( startIndex != -1 )
				startIndex+=3;
		} while( startIndex < processedCode.length() && stopIndex < processedCode.length() && startIndex != -1 && stopIndex != -1 );					

		// Copies whatever follows the last rewritten header's ')', or the whole text when no
		// header was rewritten.
		temp += processedCode.substring(oldStopIndex,processedCode.length());
		processedCode = temp;
	}

	/**
	 * Copies ordinary characters; '{' opens an indented block, '}' closes at the outer depth and
	 * ';' ends the line. The next positions of for, switch, case, default, break and return are
	 * precomputed and compared with i; handlers that consume a whole clause move i to its end and
	 * search on from there.
	 */
	private void formatCode()
	{
		processedCode = "";
		int forIndex = getForIndex(0);
		int switchIndex = getSwitchIndex(0);
		int switchTabDepth = 0, caseIndex = 0, defaultIndex = 0, breakIndex = 0, switchBegin = 0, returnIndex = 0;
		boolean isDefault = false;

		for( int i = 0; i < code.length(); i++)
		{
			// From the keyword on, the two header semicolons stay on one line.
			if( i == forIndex )
				forLoop = true;

			if( i == switchIndex )
			{
				// Records the depth outside the switch and the first case, default, break and
				// return after its opening '{'.
				switchStatement = true;
				switchTabDepth = tabDepth;
				caseIndex = getCaseIndex(i);
				defaultIndex = getDefaultIndex(i);
				switchBegin = code.indexOf("{", i)+1;
				breakIndex = getBreakIndex(switchBegin);
				returnIndex = getReturnIndex(switchBegin);
			}

			// Checked at the character after the second header semicolon, so that semicolon was
			// already kept inline.
			if( semiCount == 2 )
			{
				semiCount = 0;
				forLoop = false;
				forIndex = getForIndex(forIndex+1);
			}

			// Once the switch's closing '}' brings depth back to the recorded depth, the switch is
			// over and the next one is searched.
			if( switchStatement && i > switchBegin && tabDepth == switchTabDepth )
			{
				switchStatement = false;
				switchIndex = getSwitchIndex(i);
			}

			// The label is copied through its ':' onto its own line and its statements go one
			// level deeper.
			if( switchStatement && (i == caseIndex || i == defaultIndex) )
			{
				boolean isCase = i == caseIndex ? true : false;
				isDefault = !isCase;
				int newLineIndex = code.indexOf(":",i);
				processedCode += code.substring(i, newLineIndex+1)+"\n";
				tabDepth++;
				generateTabs();
				processedCode += tabString;
				i = newLineIndex;

				if( isCase )
					caseIndex = getCaseIndex(i);
				else
					defaultIndex = getDefaultIndex(i);
			}

			else if( switchStatement && i == breakIndex )
			{
				// break closes a case: copied through its ';', then depth drops back to the
				// label's level.
				int newLineIndex = code.indexOf(";",i);
				processedCode += code.substring(i, newLineIndex+1)+"\n";
				tabDepth--;
				generateTabs();
				processedCode += tabString;
				i = newLineIndex;
				breakIndex = getBreakIndex(i);
				isDefault = false;
			}

			else if( switchStatement && i == returnIndex )
			{
				int newLineIndex = code.indexOf(";",i);
				processedCode += code.substring(i, newLineIndex+1)+"\n";

				// Ends a case like break, except in default, where the switch's '}' lowers the
				// depth instead.
				if( !isDefault )
				{
					tabDepth--;
					generateTabs();
					processedCode += tabString;
				}

				i = newLineIndex;
				returnIndex = getReturnIndex(i);
			}

			else
			{
				switch(code.charAt(i))
				{
				case '{':
					processedCode += "\n"+tabString+code.charAt(i)+'\n';
					tabDepth++;
					generateTabs();

					if( i + 1 < code.length() && code.charAt(i+1) != '}' )
						processedCode += tabString;
					break;
				case '}':
					tabDepth--;

					// A default body with no break is still open when the switch's '}' comes, so
					// depth drops twice: "switch(x){case 1:a;break;default:b;}" at depth 0 goes 1,
					// 2, 1, 2, then back to 0 here.
					if( isDefault )
					{
						tabDepth--;
						isDefault = false;
					}

					generateTabs();
					processedCode += tabString+code.charAt(i)+'\n';

					if( i + 1 < code.length() && code.charAt(i+1) != '}' )
						processedCode += tabString;

					// This blank line makes the "}\n\n" that collectMethods splits methods on.
					if( tabDepth == 0 )
						processedCode += '\n';
					break;
				case ';':
					processedCode += code.charAt(i);

					// Inside a for header only the count rises; elsewhere each statement ends its
					// line.
					if( !forLoop )
						processedCode += '\n';  		
					else
						semiCount++;

					if( !forLoop && i + 1 != code.length() && code.charAt(i+1) != '}' )
						processedCode += tabString;
					break;
				default:
					if( i == forIndex && code.charAt(i) == ' ' )
						break;

					processedCode += code.charAt(i);
				}
			}
		}

	}

	/**
	 * Spaces are kept because every keyword search depends on them.
	 */
	private void prepareCode()
	{
		String temp = "";

		for(int i=0; i < code.length(); i++)
		{
			char c = code.charAt(i);

			if( c != '\n' && c != '\t')
				temp += c;
		}
		code = temp;
	}

	/**
	 * Throws once closing braces outnumber opening ones; otherwise tabString becomes exactly
	 * tabDepth tabs.
	 */
	private void generateTabs()
	{
		if( tabDepth < 0 )
			throw new ManualCodeException("Too many '}' in manual code of transition '"+trans.getName()+"'");

		int count = tabDepth;
		tabString = "";

		while( count != 0 )
		{
			tabString += '\t';
			count--;
		}
	}

	/**
	 * Returns the earliest "for" that follows a space, ';', '{' or '}' and is followed by '(' or a
	 * space, as the index of its 'f' (index+1 skips the leading character), or -1. code.length()
	 * marks "none found", and a "for" at position 0 is never matched.
	 */
	private int getForIndex(int startIndex)
	{
		int index = code.indexOf(" for(",startIndex);
		int other;

		if( index == -1 )
			index = code.length();

		other = code.indexOf(";for(",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf(";for ",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf("{for(",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf("{for ",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf("}for(",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf("}for ",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf(" for ",startIndex);

		if( other != -1 && other < index )
			index = other;

		if( index == code.length() )
			return -1;

		return index+1;
	}

	/**
	 * Same search for "switch" after a space, '}', '{' or ';'.
	 */
	private int getSwitchIndex(int startIndex)
	{
		int index = code.indexOf(" switch(",startIndex);
		int other;

		if( index == -1 )
			index = code.length();

		other = code.indexOf(" switch ",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf("}switch(",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf("}switch ",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf("{switch(",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf("{switch ",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf(";switch(",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf(";switch ",startIndex);

		if( other != -1 && other < index )
			index = other;

		if( index == code.length() )
			return -1;

		return index+1;
	}

	/**
	 * Finds "case " after ';', a space, '}' or '{'.
	 */
	private int getCaseIndex(int startIndex)
	{
		int index = code.indexOf(";case ",startIndex);
		int other;

		if( index == -1 )
			index = code.length();

		other = code.indexOf(" case ",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf("}case ",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf("{case ",startIndex);

		if( other != -1 && other < index )
			index = other;

		if( index == code.length() )
			return -1;

		return index+1;
	}

	/**
	 * Finds "default:" after ';', a space or '}'.
	 */
	private int getDefaultIndex(int startIndex)
	{
		int index = code.indexOf(";default:",startIndex);
		int other;

		if( index == -1 )
			index = code.length();

		other = code.indexOf(" default:",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf("}default:",startIndex);

		if( other != -1 && other < index )
			index = other;

		if( index == code.length() )
			return -1;

		return index+1;
	}

	/**
	 * The ':' form covers an empty case such as "case 1:break;".
	 */
	private int getBreakIndex(int startIndex)
	{
		int index = code.indexOf(";break;",startIndex);
		int other;

		if( index == -1 )
			index = code.length();

		other = code.indexOf(" break;",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf("}break;",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf(":break;",startIndex);

		if( other != -1 && other < index )
			index = other;

		if( index == code.length() )
			return -1;

		return index+1;
	}

	/**
	 * Matches both "return value;" and a bare "return;", so either ends a case body.
	 */
	private int getReturnIndex(int startIndex)
	{
		int index = code.indexOf(";return ",startIndex);
		int other;

		if( index == -1 )
			index = code.length();

		other = code.indexOf(" return ",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf("}return ",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf(":return ",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf(";return;",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf(" return;",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf("}return;",startIndex);

		if( other != -1 && other < index )
			index = other;

		other = code.indexOf(":return;",startIndex);

		if( other != -1 && other < index )
			index = other;

		if( index == code.length() )
			return -1;

		return index+1;
	}

	public String getProcessedCode()
	{
		return processedCode;
	}

	public ArrayList<String> getMethods()
	{
		return methods;
	}
}
