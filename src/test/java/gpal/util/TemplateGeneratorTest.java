package gpal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateGeneratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTheTemplatesNextToTheNet() throws Exception {
        String dir = TemplateGenerator.generate(new File(tmp.getRoot(), "shop.xml").getPath(), "Audit");

        assertEquals(new File(tmp.getRoot(), "shop.manual").getPath(), dir);
        String h = new String(Files.readAllBytes(new File(dir, "Transition_Audit_manual.h").toPath()), StandardCharsets.UTF_8);
        assertTrue(h, h.startsWith("<ignore> Generated template header file for transition \"Audit\"."));
        assertTrue(h, h.contains("class <classname> : public <parent>"));
        String cpp = new String(Files.readAllBytes(new File(dir, "Transition_Audit_manual.cpp").toPath()), StandardCharsets.UTF_8);
        assertTrue(cpp, cpp.contains("void <classname>::moveTokens(TokenList &binding)\n{\n}"));
    }
}
