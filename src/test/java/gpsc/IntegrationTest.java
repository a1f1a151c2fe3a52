/*
 * Checks that constructing gpsc.test.Test, with the shipped integration properties, leaves three
 * Person records both in the data handler and in warehouse.xml in the working directory. Both
 * files live in the working directory, so the test creates only what is missing and deletes only
 * what it created.
 */
package gpsc;

import static org.junit.Assert.assertEquals;

import gpsc.data.DataHandler;
import gpsc.data.DataInitializer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;

/**
 * gpsc.test.Test's job: the shipped integration properties (as ./integration.props) load the
 * Person records into the warehouse and ./warehouse.xml.
 */
public class IntegrationTest {

	private final File props = new File("integration.props");
	private final File dump = new File("warehouse.xml");
	/**
	 * These flags are set only when the file did not exist before the test, so tearDown leaves
	 * files that were already there.
	 */
	private boolean ownProps;
	private boolean ownDump;

	@After
	public void tearDown() {
		if (ownProps) props.delete();
		if (ownDump) dump.delete();
	}

	@Test
	public void testClassLoadsWarehouse() throws Exception {
		ownProps = !props.exists();
		ownDump = !dump.exists();
		if (ownProps) {
			Files.copy(new File("etc/gpsc_conf/integration.props").toPath(), props.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		new gpsc.test.Test();
		DataHandler dh = new DataInitializer("integration.props").getHandlerInstance();
		assertEquals(3, dh.count("/data/Person"));
		assertEquals("Ben", dh.evaluateToString("//Person[oid=\"2\"]/name/text()"));
		String text = new String(Files.readAllBytes(dump.toPath()), "UTF-8");
		// The -1 limit keeps trailing empty pieces, so n occurrences of "<Person>" always give n +
		// 1 pieces: 3 records give 4.
		assertEquals(3, text.split("<Person>", -1).length - 1);
	}
}
