package gpal.codegen;

import gpal.AbstractTransition;
import gpal.InputArc;
import gpal.OutputArc;
import gpal.util.StringHelper;
import gpal.util.TemplateGenerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class processes files containing user-provided code for a soecific transition and prepares
 * the output for the Codegen class. This means that it replaces pre-defined tokens with assigned values.
 * If no such files exist, then it writes a corresponding template with all aviable tokens.
 * It also copies the files named in #include lines from the input directory
 * to the destination directory.
 */

public class ManualTransitionHandler {
    static public final String svn_revision = "$Rev: 10400 $";


    /** Constatnts for the tokens known at the moment. Additional tokens
     *  can be passed with addToken */

    /** Class name */
    static public final String CLASSNAME = "<classname>";
    /** name of the parent class */
    static public final String PARENTCLASS = "<parent>";
    /** name of the header file's define, e.g. TRANSITION_<CLASSNAME>_MANUAL */
    static public final String HEADERNAME = "<headername>";
    /** Tokes that indicates that all characters that follow it in the same line should
     * be ignored and will be removed during code generation */
    static public final String IGNORELINE = "<ignore>";
    /** Token which indicates the begining of a block of one or more lines which
     * will be ignored and removed during code generation. The token which
     * indicates the end of such a block hast to be the one which follows the
     * COMMENTON token */
    static public final String COMMENTON = "<comment>";
    static public final String COMMENTOFF = "</comment>";

    /**
     * This class represents a simple pair of symbols. It is used to save
     * the association between a name and a token that is used in the user code
     */
    private class TokenMatch {

        public String tokenName;
        public String matchedName;
        public String tokenDescription;

        public TokenMatch(String name, String matches, String description) {
            tokenName = name;
            matchedName = matches;
            tokenDescription = description;
        }
    }
    /** Indicator for COMMENTON and COMMENTOFF tokens. True if a COMMENTON
     * token has been encountered, but still no matching COMMENTOFF one.
     * This way we know that lines during that time should not be copied
     */
    private boolean comment;

    private ArrayList<TokenMatch> tokenList;
    private FileReader inputCppFile;
    private FileReader inputHFile;
    private PrintWriter outputCppFile;
    private PrintWriter outputHFile;
    private String inputFileName;
    private String outputFileName;


    public ManualTransitionHandler(AbstractTransition trans, CodeGen codeGen) {

        tokenList = new ArrayList<TokenMatch>();
        comment = false;
        tokenList.add(new TokenMatch(CLASSNAME, "Transition_" + trans.getClassname() + "_manual",
                      "Token for the class' name"));
        tokenList.add(new TokenMatch(PARENTCLASS, "Transition_" + trans.getClassname(),
                      "Token for the parent class' name"));
        tokenList.add(new TokenMatch(HEADERNAME, "TRANSITION_" + trans.getClassname().toUpperCase() + "_MANUAL",
                      "Token for name of the header file's define"));

        // every input and output place gets a token of its own

        Iterator<InputArc> it = trans.iterateInputArcs();

        while (it.hasNext()) {

            InputArc input = it.next();
            // Array indices such as "[2]" or "[]" are stripped from the place path, so "p[3]" and
            // "p" both give the token "<p>". When two places reduce to the same token, the first
            // one added wins in processLine, and input places are added before output places.
            String placename = input.getPlace().getPath().replaceAll("\\[\\d*\\]", "");
            tokenList.add(new TokenMatch("<" + placename + ">", input.getInputInscription().getVarname() + "_Place",
                                         "Token for transition input place " + placename));
        }

        int idx = 1;
        Iterator<OutputArc> outputIt = trans.iterateOutputArcs();

        while (outputIt.hasNext()) {
            OutputArc output = outputIt.next();
            String placename = output.getPlace().getPath().replaceAll("\\[\\d*\\]", "");
            // Output places are named by position in iteration order, counting from 1: the first
            // becomes "nona1_Place", the second "nona2_Place", and so on.
            tokenList.add(new TokenMatch("<" + placename + ">", "nona" + idx + "_Place",
                                         "Token for transition output place " + placename));
            idx++;
        }

        String destDir = codeGen.getDestinationDir().getPath();
        String netDir = StringHelper.getDirName(codeGen.getNet().getXmlFile().getPath());
        String netName = StringHelper.getFName(codeGen.getNet().getXmlFile().getName());
        // Manual sources live in "<getFName of the net XML>.manual", inside the directory of the
        // net's XML file.
        String exactFileName = netDir + File.separator + netName + ".manual" + File.separator + "Transition_" + trans.getClassname() + "_manual";
        // Fallback name drops numeric parts between underscores, e.g. class "foo_12_bar" gives
        // "Transition_foo_bar_manual".
        String fileName = "Transition_" + trans.getClassname().replaceAll("_[0-9]+_", "_") + "_manual";
        // Only the .cpp file decides between exact and fallback name; the .h is then looked up
        // under the same base name.
        File exactFile = new File(exactFileName+".cpp");

        // check if a file with the exact name of the transition exists in the net.manual directory
        if (exactFile.exists())
            inputFileName = exactFileName;
        else { // if not, remove all numeric sequences between underscores
            inputFileName = netDir + File.separator + netName + ".manual" + File.separator + fileName;
        }

        // create the directory if it is missing
        File sourceDir = new File(netDir + File.separator + netName + ".manual");
        // The directory must exist before inputError can write template files into it.
        sourceDir.mkdirs();

        // The output always uses the exact class name, even when the input came from the fallback
        // name.
        outputFileName = destDir + File.separator + "Transition_" + trans.getClassname() + "_manual";
    }

    public void addToken(String name, String matches, String description) {
        tokenList.add(new TokenMatch(name, matches, description));
    }

    /**
     * Returns false only if a file is still unreadable after a template was written for it.
     */
    private boolean openInputFiles() {
        boolean error = false;
        try {
            inputCppFile = new FileReader(inputFileName + ".cpp");
        } catch (FileNotFoundException e) {
            // create inputCppFile
            inputError(inputFileName + ".cpp", true);
            try {
                inputCppFile = new FileReader(inputFileName + ".cpp");
            } catch (FileNotFoundException e2) {
                error = true;
            }
        }
        try {
            inputHFile = new FileReader(inputFileName + ".h");
        } catch (FileNotFoundException e) {
            // create inputHFile
            inputError(inputFileName + ".h", false);
            try {
                inputHFile = new FileReader(inputFileName + ".h");
            } catch (FileNotFoundException e2) {
                error = true;
            }
        }
        return !error;
    }

    //creates a template file in place of a missing one
    private void inputError(String filename, boolean isCppFile) {
        System.err.println("File " + filename + " could not be found!");

        try {
            if (isCppFile) {
                // The template's writer is kept in the same field that copyFiles later reassigns
                // to the generated output.
                outputCppFile = createFile(filename);
                TemplateGenerator.generateCppFile(outputCppFile, tokensToString());
            } else {
                outputHFile = createFile(filename);
                TemplateGenerator.generateHFile(outputHFile, tokensToString());
            }
            System.err.println("Template file " + filename + " has been created for further editing.\n");
        } catch (IOException e) {
            System.err.println("Could not create template file(s)!");
        }
    }

    private void closeReader(FileReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                System.err.println(e);
            }
        }
    }

    private PrintWriter createFile(String filename) throws IOException {
        return new PrintWriter(new FileWriter(filename));
    }

    private String tokensToString() {
        String tokenString = new String();

        tokenString += "\tThe following tokens can be used within this file:\n\n";
        for (int i = 0; i < tokenList.size(); i++) {
            TokenMatch actualElement = tokenList.get(i);
            tokenString += "\t\t" + actualElement.tokenName + "\t" + actualElement.tokenDescription + "\n";
        }
        tokenString += "\n\t\t" + IGNORELINE + "\tToken which indicates that all characters that follow it in the same line should be ignored and will be removed during code generation\n";
        tokenString += "\t\t" + COMMENTON + "\tToken which indicates the begining of a block of one or more lines which will be ignored and removed during code generation\n";
        tokenString += "\t\tThe token which indicates the end of the block to be ignored follows this line";
        return tokenString;
    }

    /**
     * Copies the two files that should exist in the input directory and
     * constitute the manual code for the specific tranistion. At copy
     * the input lines are processed and tokens are replaced with their
     * corresponding strings
     */
    public boolean copyFiles() {
        // Output files are created even when opening an input failed, and any input that did open
        // is copied; the result reports the failure.
        boolean error = !openInputFiles();
        try {
            outputCppFile = createFile(outputFileName + ".cpp");
            outputHFile = createFile(outputFileName + ".h");
        } catch (IOException e) {
            System.err.println("Could not create output files!");
            error = true;
        }
        try {
            if (inputCppFile != null) {
                copy(inputCppFile, outputCppFile);
            }
            if (inputHFile != null) {
                copy(inputHFile, outputHFile);
            }
        } catch (IOException e) {
            System.err.println("Error while reading from files!");
            error = true;
        } finally {
            closeReader(inputCppFile);
            closeReader(inputHFile);
        }

        outputCppFile.close();
        outputHFile.close();
        return !error;
    }

    /**
     * Copies from the in file into the i out file. When a token
     * is detected by the processLine function, this is replaced
     * with a pre-defined name
     *
     * @throws IOException if file cannot be read
     */
    private void copy(FileReader in, PrintWriter out) throws IOException {
        // ready() serves as the end-of-input test, so reading stops once no more characters are
        // available.
        while (in.ready()) {
            char c = 0;
            String actualLine = new String();
            // Each collected line keeps its trailing '\n'. The last line may lack it if the file
            // does not end with a newline.
            while (in.ready() && c != '\n') {
                c = (char) in.read();
                actualLine += c;
            }
            actualLine = processLine(actualLine);
            // An empty result (ignored line or a line inside a comment block) is dropped along
            // with its newline. Other lines keep the newline read from the input.
            if (actualLine.length() != 0) {
                out.print(actualLine);
            }
        }

    }

    /**
     * Returns the name of the included file or an empty string if
     * the current line has improper format
     */
    private String getIncludedFileName(String line) {

        // The name starts after the first double quote, or after the first '<' if there is none.
        // It ends before the last '.', so "#include \"foo.h\"" gives "foo". A line without a dot,
        // such as "#include <vector>", gives "".
        int begin = line.indexOf("\"");
        if (begin == -1) {
            begin = line.indexOf("<");
        }

        int end = (line.lastIndexOf("."));
        if (begin == -1 || end == -1) {
            return "";
        } else {
            return line.substring(begin + 1, end);
        }
    }

    private void copyIncludedFiles(String fileName) {

        // copy specified files from user input folder to
        // target folder

        String destDir = StringHelper.getDirName(outputFileName);
        String sourceDir = StringHelper.getDirName(inputFileName);

        File sourceCppFile = new File(sourceDir + File.separator + fileName + ".cpp");
        File sourceHFile = new File(sourceDir + File.separator + fileName + ".h");

        File destCppFile = new File(destDir + File.separator + fileName + ".cpp");
        File destHFile = new File(destDir + File.separator + fileName + ".h");

        try {
            // Existing destination files are never overwritten, and only sources that exist are
            // copied. The .h and .cpp are checked independently.
            if (!destHFile.exists() && sourceHFile.exists()) {
                RandomAccessFile inH = new RandomAccessFile(sourceHFile, "r");
                PrintWriter outH = new PrintWriter(new FileWriter(destHFile));

                // Lines are rewritten with println, so line endings in the copy use the platform
                // separator.
                while (inH.getFilePointer() < inH.length())
                    outH.println(inH.readLine());

                outH.close();
                inH.close();
            }

            if (!destCppFile.exists() && sourceCppFile.exists()) {
                RandomAccessFile inCpp = new RandomAccessFile(sourceCppFile, "r");
                PrintWriter outCpp = new PrintWriter(new FileWriter(destCppFile));

                while (inCpp.getFilePointer() < inCpp.length())
                    outCpp.println(inCpp.readLine());

                outCpp.close();
                inCpp.close();
            }
        } catch (Exception e) {
            System.err.println(e);
            return;
        }
    }

    /**
     * Replaces all assigned tokens in a single line with the corresponding strings
     * If the <ignore> token is found, only the characters before that token are copied
     *
     */
    private String processLine(String line) {
        String processed = new String();
        int startIndex = 0;
        int actualIndex = line.indexOf('<');
        // Any line containing "#include" triggers the copy. This check runs before the comment
        // test, so includes inside a comment block are still copied.
        int include = line.indexOf("#include");

        if (include != -1) {
            // find the name of the included file and copy it
            // to the destination directory

            String fileName = getIncludedFileName(line);
            if (fileName.length() != 0) // a file name was found
            {
                copyIncludedFiles(fileName);
            }
        }

        // The flag carries over between lines. copyFiles never resets it, so an unclosed block in
        // the .cpp continues into the .h.
        if (comment) {
            // we are inside a corresponding <comment></comment> pair and shall not copy anything
            // find out whether we are out of it yet

            int commentEnd = line.indexOf(COMMENTOFF);
            if (commentEnd == -1) {
                return "";
            }
            // Text before COMMENTOFF is dropped. The line then starts at the token, so the loop
            // below sees it and clears the flag.
            line = line.substring(commentEnd, line.length());
            actualIndex = line.indexOf('<');
        }

        // tokens are enclosed in < and >, known ones are replaced,
        // all other characters are preserved and copied
        while (actualIndex != -1) {
            processed += line.substring(startIndex, actualIndex);
            startIndex = actualIndex;
            // A '<' with no later '>' ends the loop; the rest of the line, including that '<', is
            // copied unchanged.
            actualIndex = line.indexOf('>', startIndex);
            // We marked an occurence of a token
            if (actualIndex != -1) {
                // The candidate token includes both brackets, as the stored token names do.
                String token = line.substring(startIndex, actualIndex + 1);
                boolean foundMatch = false;
                for (int i = 0; !foundMatch && i < tokenList.size(); i++) {
                    TokenMatch actualElement = tokenList.get(i);
                    // Text after IGNORELINE is discarded. A newline is added only if something
                    // precedes it, so a line that starts with the token vanishes completely.
                    if (token.equals(IGNORELINE)) {
                        if (processed.length() != 0) {
                            processed += "\n";
                        }
                        return processed;
                    } else { // token != IGNORLINE

                        if (token.equals(COMMENTON)) {
                            comment = true;
                            foundMatch = true;
                        }
                        if (!foundMatch && token.equals(COMMENTOFF)) {
                            comment = false;
                            foundMatch = true;
                        }
                        if (!foundMatch && token.equals(actualElement.tokenName)) {
                            if (!comment) {
                                // Known tokens after COMMENTON on the same line are consumed
                                // without substitution.
                                processed += actualElement.matchedName;
                            }
                            foundMatch = true;
                        }
                    } //token != IGNORLINE
                } // for loop searching for token
                // if no such token was found in the previous for cycle
                if (!foundMatch) {
                    // An unknown "<...>" is kept: only the '<' is emitted here, and scanning
                    // resumes right after it. The following text is copied on the next pass, so "a
                    // < b > c" survives intact.
                    actualIndex = startIndex;
                    processed += '<';
                }
                startIndex = actualIndex + 1;
                actualIndex = line.indexOf('<', startIndex);
            }
        }
        // We reached the end of the line
        processed += line.substring(startIndex, line.length());
        return processed;
    }
}
