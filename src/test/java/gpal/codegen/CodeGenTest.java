/*
 * Runs the C++ code generator on the small net gpal/shop.xml, in process, and checks the files it
 * writes into a temporary folder. Each test copies the net into that folder as shop.xml, sometimes
 * with one piece of text replaced, and runs CodeGen. It then looks for exact lines or regular
 * expressions in the generated .h, .cpp and marking.xml files. Generator output and errors go to
 * two byte buffers, so messages and progress can be checked too.
 */
package gpal.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CodeGen on the small net gpal/shop.xml: two record tokentypes (Customer refers to Order), a
 * timed transition with a global guard, an immediate one with a local guard, a manual one and two
 * measures.
 */
public class CodeGenTest {

    /**
     * A fresh folder for each test holds the copied net, the out directory and the shop.manual
     * folder, and all of it is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * CodeGen writes its standard and error output here through autoflushing PrintStreams; a test
     * reads these buffers once the run is done.
     */
    private final ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
    private final ByteArrayOutputStream errBytes = new ByteArrayOutputStream();

    /** Copies the test net into the temporary folder, with one text replaced. */
    private File net(String from, String to) throws Exception {
        // getResourceAsStream returns null when the resource is not on the test classpath, so
        // readAllBytes would then fail with a NullPointerException.
        try (InputStream in = getClass().getResourceAsStream("/gpal/shop.xml")) {
            // ISO-8859-1 maps each byte to one char and back, so every byte outside the replaced
            // text is written out unchanged. net("", "") gives an unchanged copy, because
            // replacing "" with "" leaves the string as it is.
            String xml = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).replace(from, to);
            // The fixed name matters: the manual folder is found or written as shop.manual next to
            // this file. A second call overwrites the first copy.
            File file = new File(tmp.getRoot(), "shop.xml");
            Files.write(file.toPath(), xml.getBytes(StandardCharsets.ISO_8859_1));
            return file;
        }
    }

    /**
     * Runs the unchanged net with the fourth argument true; cluster is passed as the fifth
     * argument, and serverCallInClusterMode shows what it changes.
     */
    private File generate(boolean cluster) throws Exception {
        File out = new File(tmp.getRoot(), "out");
        new CodeGen(out.getPath(), net("", "").getPath(), "shop", true, cluster,
            new PrintStream(outBytes, true), new PrintStream(errBytes, true)).run();
        return out;
    }

    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void mainWritesTheSourcesOfTheNet() throws Exception {
        File out = new File(tmp.getRoot(), "out");
        // Through main, only the output directory and the net path are given on the command line.
        CodeGen.main(new String[] {"-o", out.getPath(), net("", "").getPath()});

        // Each record tokentype, transition, manual transition subclass and measure must have both
        // a header and a source file.
        for (String name : new String[] {"Token_Customer", "Token_Order", "Transition_Serve", "Transition_Recycle",
                "Transition_Audit", "Transition_Audit_manual", "MeasureObj_QueueLength", "MeasureObj_MeanServed"}) {
            assertTrue(name, new File(out, name + ".h").isFile());
            assertTrue(name, new File(out, name + ".cpp").isFile());
        }
        String buildnet = read(out, "buildnet.cpp");
        assertTrue(buildnet.contains("Queue = new Place(1, \"Queue\", this, true, (unsigned int)(0));"));
        assertTrue(buildnet.contains("Token_Customer::addInitialTokens(Queue);"));
        assertTrue(buildnet.contains("Token_Customer::createTokensFromDB(this, connection,tokens,refs);"));
        assertTrue(buildnet.contains("new Transition_Audit_manual("));
        String marking = read(out, "marking.xml");
        assertTrue(marking, marking.contains("<token place=\"Queue\" id=\"1\" name=\"anna\" paid=\"false\">"));
        assertTrue(marking, marking.contains("<childToken attrName=\"basket\" amount=\"2.5\"/>"));
        // A basic place's marking is written as a value attribute, while record tokens get one
        // attribute per field plus a childToken for a nested record.
        assertTrue(marking, marking.contains("<token place=\"Count\" value=\"0\"/>"));
        // the template for the manual transition is written next to the net and substituted
        assertTrue(new File(tmp.getRoot(), "shop.manual/Transition_Audit_manual.cpp").isFile());
        assertTrue(read(out, "Transition_Audit_manual.h").contains("class Transition_Audit_manual : public Transition_Audit"));
        // methods of a transition's manual code belong to its class
        assertTrue(read(out, "Transition_Recycle.cpp").contains("int Transition_Recycle::bonus()"));
    }

    @Test
    public void manualTransitionFromTheNetsManualFolder() throws Exception {
        File net = net("", "");
        File manual = new File(tmp.getRoot(), "shop.manual");
        manual.mkdirs();
        // The template uses the placeholders the generator substitutes. The comment block is
        // dropped and only blank lines are left, <classname> and <parent> become the class names,
        // <Orders> becomes o_Place, and <ignore> drops the rest of its line but keeps the newline.
        Files.write(new File(manual, "Transition_Audit_manual.cpp").toPath(), ("#include \"audit.h\"\n"
            + "<comment>\nnotes\n</comment>\n"
            + "void <classname>::moveTokens(TokenList &binding)\n{\n\t<Orders>.getPlaceMarking(); <ignore> dropped\n}\n").getBytes());
        Files.write(new File(manual, "Transition_Audit_manual.h").toPath(), "class <classname> : public <parent> {};\n".getBytes());
        // Other files in the manual folder are copied to the output as they are.
        Files.write(new File(manual, "audit.h").toPath(), "int audit();\n".getBytes());
        File out = new File(tmp.getRoot(), "out");
        new CodeGen(out.getPath(), net.getPath(), "shop", false, false,
            new PrintStream(outBytes, true), new PrintStream(errBytes, true)).run();

        assertEquals("#include \"audit.h\"\n\n\nvoid Transition_Audit_manual::moveTokens(TokenList &binding)\n{\n\to_Place.getPlaceMarking(); \n}\n",
            read(out, "Transition_Audit_manual.cpp"));
        assertEquals("class Transition_Audit_manual : public Transition_Audit {};\n", read(out, "Transition_Audit_manual.h"));
        assertTrue(new File(out, "audit.h").isFile());
    }

    @Test
    public void switchWithDefaultBreakInManualCode() throws Exception {
        // Puts a switch with a default label and break statements into Recycle's manual code. The
        // error buffer is the assertion message, so parse errors show up if the method is not
        // generated.
        File net = net("int bonus() { return 1; }", "int bonus(int k) { switch (k) { case 1: k = 0; break; default: k = 2; break; } return k; }");
        File out = new File(tmp.getRoot(), "out");
        new CodeGen(out.getPath(), net.getPath(), "shop", true, false,
            new PrintStream(outBytes, true), new PrintStream(errBytes, true)).run();
        assertTrue(errBytes.toString(), read(out, "Transition_Recycle.cpp").contains("int Transition_Recycle::bonus(int k)"));
    }

    @Test
    public void netFailingItsCheckWritesNothing() throws Exception {
        File out = new File(tmp.getRoot(), "out");
        // Inside the XML attribute, &quot; is a double quote, so the inscription receives a string
        // literal instead of an arithmetic expression. The check must then fail before any output
        // directory is created.
        new CodeGen(out.getPath(), net("new (n + 1)", "new (&quot;one&quot;)").getPath(), "shop", false, false,
            new PrintStream(outBytes, true), new PrintStream(errBytes, true)).run();

        assertFalse(out.exists());
        String err = errBytes.toString();
        assertTrue(err, err.contains("---- ERRORS ----"));
        // Each error is listed under the header as a line starting with "* ", followed by the name
        // of the arc entity.
        assertTrue(err, err.contains("* arc_"));
    }

    @Test
    public void serverCallInClusterMode() throws Exception {
        File out = generate(true);

        assertTrue(outBytes.toString().contains("- creating tokentypes:"));
        String serve = read(out, "Transition_Serve.cpp");
        // In cluster mode, moveTokens takes the firing time and passes it on to every removeToken
        // and addToken.
        assertTrue(serve.contains("void Transition_Serve::moveTokens(TokenList &binding, const DateTime &time)"));
        assertTrue(serve.contains("c_Place.removeToken(token_c, time);"));
        assertTrue(serve.contains("nona1_Place.addToken(token_c, time);"));
        assertTrue(read(out, "buildnet.cpp").contains("&Token_Customer::newToken"));
    }

    @Test
    public void expressionsBecomeCpp() throws Exception {
        File out = generate(false);

        String recycle = read(out, "Transition_Recycle.cpp");
        // The guard is emitted negated inside an if, so the body runs when the guard is false.
        assertTrue(recycle, recycle.contains("if (! (token_n->getValue() < 3 && token_c->get_id() > 0) ) {"));
        String serve = read(out, "Transition_Serve.cpp");
        // A reference to a place in a global guard is looked up by name through the net at
        // runtime.
        assertTrue(serve, serve.contains("net->getPlace(\"Count\")"));
        assertTrue(serve, serve.contains("->getMarkingSize() < 10"));
        assertTrue(serve, serve.contains("return delay.Exp(1.5);"));
    }

    @Test
    public void tokenMovesOfTheInscriptions() throws Exception {
        File out = generate(false);

        // transfer with an assignment: values first, then set, then the token moves
        String serve = read(out, "Transition_Serve.cpp");
        assertTrue(serve, serve.contains("SMARTPTR(Token_Customer) token_c = UPCAST_MACRO(Token_Customer)(*binding_it ++);"));
        // The numbered variable name is not fixed, so \d+ captures it and \1 checks that the same
        // variable is passed to set_paid. (?s) lets .* cross line breaks.
        assertTrue(serve, serve.matches("(?s).*bool (value\\d+) = true;\\s*token_c->set_paid\\(\\1\\);\\s*nona1_Place.addToken\\(token_c\\);.*"));
        // extract: a new token holding the referenced record
        assertTrue(serve, serve.matches("(?s).*SMARTPTR\\(Token_Order\\) (extract\\d+) = SMARTPTR\\(Token_Order\\)\\(new Token_Order\\(token_c->get_basket\\(\\)\\)\\);\\s*nona2_Place.addToken\\(\\1\\);.*"));

        // new basic token; nested new record token computed from a place
        String recycle = read(out, "Transition_Recycle.cpp");
        // Here the inscription's new basic token is built from the bound n's value plus 1, and is
        // added to the output place.
        assertTrue(recycle, recycle.matches("(?s).*SMARTPTR\\(Token_int\\) (token\\d+) = SMARTPTR\\(Token_int\\)\\(new Token_int\\(token_n->getValue\\(\\)\\+1\\)\\);\\s*nona1_Place.addToken\\(\\1\\);.*"));
        // The nested new Order's amount is computed from a place's marking size times 1.5, and
        // that value is then set as the customer's basket.
        assertTrue(recycle, recycle.matches("(?s).*SMARTPTR\\(Token_Order\\) (token\\d+) = SMARTPTR\\(Token_Order\\)\\(new Token_Order\\(\\)\\);\\s*\\1->set_amount\\(\\(.*getMarkingSize\\(\\)\\*1.5\\)\\);.*token_c->set_basket\\(value\\d+\\);.*"));

        // copy with multiplicity 2 of a single bound token
        String audit = read(out, "Transition_Audit.cpp");
        // Multiplicity 2 becomes a loop that adds two separate copies, each made with the copy
        // constructor.
        assertTrue(audit, audit.matches("(?s).*for \\(int i = 0; i < 2; i\\+\\+\\) \\{\\s*SMARTPTR\\(Token_Order\\) (copy\\d+) = SMARTPTR\\(Token_Order\\)\\(new Token_Order\\(\\*token_o\\)\\);\\s*nona1_Place.addToken\\(\\1\\);\\s*\\}.*"));

        // transfer of the two tokens of a multi-token arc: one block per bound token
        String pair = read(out, "Transition_Pair.cpp");
        // All tokens of the arc are taken from the binding first, as token_a1 and token_a2, and
        // only then removed from the place.
        assertTrue(pair, pair.contains("SMARTPTR(Token_Order) token_a2 = UPCAST_MACRO(Token_Order)(*binding_it ++);\n\n\ta_Place.removeToken(token_a1);\n\ta_Place.removeToken(token_a2);"));
        // Each bound token gets its own block that aliases it as token_a, so the inscription's
        // code can name it the same way for each one.
        assertTrue(pair, pair.matches("(?s).*\\{\\s*SMARTPTR\\(Token_Order\\) token_a = token_a2;\\s*double (value\\d+) = token_a->get_amount\\(\\)\\*2;\\s*token_a->set_amount\\(\\1\\);\\s*nona1_Place.addToken\\(token_a\\);\\s*\\}.*"));
    }

    @Test
    public void replicationsGetTheirOwnClasses() throws Exception {
        File net = new File(tmp.getRoot(), "subst.xml");
        try (InputStream in = getClass().getResourceAsStream("/gpal/subst.xml")) {
            // subst.xml is used unchanged, so it is copied byte for byte instead of going through
            // net().
            Files.copy(in, net.toPath());
        }
        File out = new File(tmp.getRoot(), "out");
        new CodeGen(out.getPath(), net.getPath(), "subst", false, false,
            new PrintStream(outBytes, true), new PrintStream(errBytes, true)).run();

        // the slave place P of each replication is the outer place P
        String t1 = read(out, "Transition_S_1_T.cpp");
        // In place names a replication is written as S[1], while class and member names use S_1_.
        assertTrue(t1, t1.contains("x_Place ( *(net->getPlace( &places, \"P\"))),\n\tnona1_Place ( *(net->getPlace( &places, \"S[1].Q\")))"));
        String buildnet = read(out, "buildnet.cpp");
        assertTrue(buildnet, buildnet.contains("S_0_T = new Transition_S_0_T(1, \"S[0].T\", this, places_S_0_T"));
        assertTrue(buildnet, buildnet.contains("S_1_Q = new Place(3, \"S[1].Q\", this, true, (unsigned int)(0));"));
    }

    @Test
    public void recordTokentypeClasses() throws Exception {
        File out = generate(false);

        String h = read(out, "Token_Customer.h");
        assertTrue(h, h.contains("class Token_Order;"));
        assertTrue(h, h.contains("\tToken_Order& get_basket() const;"));
        assertTrue(h, h.contains("\tvoid set_name(const string &value);"));
        assertTrue(h, h.contains("\tSMARTPTR(Token_Order) basket;"));
        String cpp = read(out, "Token_Customer.cpp");
        assertTrue(cpp, cpp.contains("#include \"Token_Order.h\""));
        // The default constructor sets every field to its type's zero value; a record reference
        // starts as an empty smart pointer.
        assertTrue(cpp, cpp.contains("Token_Customer::Token_Customer() :\n\tToken(),\n\tid(0),\n\tname(\"\"),\n\tpaid(false),\n\tbasket()\n{"));
        // Columns 1 and 2 are the token id and the place name, so the attributes start at column
        // 3. id is read from column 3 and basket, the fourth attribute, from column 6.
        assertTrue(cpp, cpp.contains("connection->DBExecute(\"SELECT token_id, place_name, id, name, paid, basket FROM Customer\")"));
        assertTrue(cpp, cpp.contains("connection->DBGetData(3, SQL_C_SLONG, &token->id);"));
        assertTrue(cpp, cpp.contains("if (connection->DBGetData(6, SQL_C_ULONG, &ref_basket))"));
        // A bool field from the marking is true only when its text is exactly "true".
        assertTrue(cpp, cpp.contains("token->paid = (marking->get(\"paid\") == \"true\");"));
        assertTrue(cpp, cpp.contains("token->basket = Token_Order::fromMarking(marking->child(\"basket\"));"));
        // indexOf returns -1 when the text is absent, so Token_Order.cpp must contain no strcmp at
        // all.
        assertEquals(-1, read(out, "Token_Order.cpp").indexOf("strcmp"));
    }
}
