/*
 * Writes a pair of C++ skeleton files, a header and a source, for one named transition of a model
 * file. The files keep placeholder tokens such as <classname>, <parent> and <headername> for a
 * later code-generation step to replace. generate creates a directory from the model file name
 * plus ".manual" and opens one writer per file. It prints the <ignore>-marked banner from
 * generatorHeader, then hands the writer to generateHFile or generateCppFile along with the shared
 * token legend. Both of those methods close the writer they are given, so the banner must be
 * printed before the call and nothing can be written afterwards.
 */
package gpal.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class TemplateGenerator
{

    /**
     * Token legend passed as the comment of both generated files; its last line announces the
     * closing </comment> that the generators print right after it.
     */
    private final static String standardComment = "\tThe following tokens can be used within this file:\n\n"
            + "\t\t<classname>\tToken for the class' name\n"
            + "\t\t<parent>\tToken for the parent class' name\n"
            + "\t\t<headername>\tToken for name of the header file's define\n\n"
            + "\t\t<ignore>\tToken which indicates that all characters that follow it in the same line should be ignored and will be removed during code generation\n"
            + "\t\t<comment>\tToken which indicates the begining of a block of one or more lines which will be ignored and removed during code generation\n"
            + "\tThe token which indicates the end of the block to be ignored follows this line";

    /**
     * Outputs a header file template to out, using the <parent> token as the
     * parent class, and closes out afterwards
     * 
     * @param out
     *            The stream to print to
     * @param comment
     *            A descriptive header for the generated file
     */
    public static void generateHFile(PrintWriter out, String comment)
    {

        // Comment
        if (comment.length() != 0)
        {
            // An empty comment skips the whole block, so no empty <comment></comment> pair is
            // written; a null comment throws NullPointerException at length().
            out.println("<comment>");
            out.println(comment);
            out.println("</comment>");
        }

        // Includes etc
        out.println("#ifndef <headername>_H_FILE");
        // The "\n" inside println adds a blank line after the define; the guard name and class
        // lines only become valid C++ once the tokens are replaced.
        out.println("#define <headername>_H_FILE\n");
        out.println("#include \"MSVCC.h\"");
        out.println("#include \"<parent>.h\"\n");
        out.println("class <classname> : public <parent>\n{");
        out.println("public:");
        // The declared constructor carries default arguments; generateCppFile repeats the same
        // parameter list without defaults, so both must change together.
        out
                .println("\t<classname>(int uniqueid, const char* name, NetClass* net, PlaceIdentMap places, string pagePath=\"\", double firingWeight=0, int priority=0, bool exp=true, bool takeFirst=false, bool isInfinite=false);");
        out.println("\t~<classname>(void);");
        out.println("\nprotected:");
        out.println("\tbool globalGuard();");
        out.println("\tvoid initGlobalGuards();");
        out.println("\tvoid moveTokens(TokenList &binding);");
        out.println("\tTempBindingList* generateBindingList();");
        out.println("\tbool hasTimeguard() const;");
        out.println("\tSeconds_T Timeguard(const DateTime& now);");
        out.println("\tSeconds_T getFiringDelay() const;");
        out.println("\tdouble display(TokenList &binding);");
        out.println("\tvoid log(TokenList &binding);");
        out.println("};");
        out.println("\n#endif");
        // Closing flushes and ends the stream, so callers must write anything else to out before
        // calling this.
        out.close();
    }

    /**
     * Outputs a source file template to out, using the <parent> token as the
     * parent class, and closes out afterwards
     * 
     * @param out
     *            The stream to print to
     * @param comment
     *            A descriptive header for the generated file
     */
    public static void generateCppFile(PrintWriter out, String comment)
    {

        // Comment
        if (comment.length() != 0)
        {
            out.println("<comment>");
            out.println(comment);
            out.println("</comment>");
        }

        // Includes etc
        out.println("#include \"<classname>.h\"\n");

        // The definition forwards every parameter unchanged to the <parent> constructor through
        // the initializer list.
        out
                .println("<classname>::<classname>(int uniqueid, const char* name, NetClass* net, PlaceIdentMap places, string pagePath, double firingWeight, int priority, bool exp, bool takeFirst, bool isInfinite):");
        out
                .println("\t<parent>(uniqueid, name, net, places, pagePath, firingWeight, priority, exp, takeFirst, isInfinite)\n{\n}\n");

        out.println("<classname>::~<classname>()\n{\n}\n");

        // Each body is emitted as "{\n}" plus a blank line, one definition for each of the nine
        // declarations written by generateHFile, in the same order.
        out.println("bool <classname>::globalGuard()\n{\n}\n");

        out.println("void <classname>::initGlobalGuards()\n{\n}\n");

        out.println("void <classname>::moveTokens(TokenList &binding)\n{\n}\n");

        out.println("TempBindingList* <classname>::generateBindingList()\n{\n}\n");

        out.println("bool <classname>::hasTimeguard() const\n{\n}\n");

        out.println("Seconds_T <classname>::Timeguard(const DateTime& now)\n{\n}\n");

        out.println("Seconds_T <classname>::getFiringDelay() const\n{\n}\n");

        out.println("double <classname>::display(TokenList &binding)\n{\n}\n");

        // The last definition has no trailing "\n", so the file ends with the single line break
        // from println.
        out.println("void <classname>::log(TokenList &binding)\n{\n}");

        out.close();
    }
    
    /**
     * Builds a banner in which every line starts with <ignore>, so code generation strips it.
     * "header" becomes "header " and "source" becomes "source "; any other value is dropped. For
     * example, ("T1","header") gives "<ignore> Generated template header file for transition
     * "T1"." The last line has no newline; the caller's println supplies it.
     */
    private static String generatorHeader(String transName, String fileType){
        
        if ( fileType.equals("header") || fileType.equals("source")){ 
            fileType += " "; 
        }else{ 
            fileType = ""; 
        }
        
        String comment = new String();
        comment+="<ignore> Generated template ";
        comment+=fileType;
        comment+="file for transition \""+transName+"\".\n";
        comment+="<ignore> To create a valid token representing a place connected";
        comment+=" to \""+transName+"\" take its name includein its path without replication information.\n";
        comment+="<ignore> For example for a place named \"P1\" in \"SubNet[0]\" use";
        comment+="  the token <SubNet.P1> like <SubNet.P1>.getPlaceMarking().";

        
        return comment;
    }

    /**
     * This method creates the header and source templates for one transition
     * of a model file and returns the directory they were written to
     * 
     * @throws IOException
     */
    public static String generate(String modelFile, String transitionName) throws IOException{
 
        String destDir = StringHelper.getFName(modelFile)+".manual";        
        // The result of mkdirs is ignored; if the directory cannot be created, the FileWriter
        // below throws an IOException instead.
        File dir = new File(destDir);
        
        /* create the directory if it does not exist */
        dir.mkdirs();
        
        // FileWriter truncates an existing file, so regenerating overwrites manual edits. If the
        // .cpp writer then fails, the header has already been written and closed.
        PrintWriter hFile = new PrintWriter(new FileWriter(destDir+File.separator+"Transition_"+transitionName+"_manual.h"));
        hFile.println(generatorHeader(transitionName,"header"));
        generateHFile(hFile, standardComment);
        
        PrintWriter cppFile = new PrintWriter(new FileWriter(destDir+File.separator+"Transition_"+transitionName+"_manual.cpp"));
        cppFile.println(generatorHeader(transitionName,"source"));
        generateCppFile(cppFile, standardComment);

        // Returns the directory path, not either file path.
        return destDir;
    }
}
