/*
 * Creating a Test runs test2 at once: it builds a data handler from integration.props and logs the
 * string results of three path expressions and two counts; test1 is never called here.
 */
package gpsc.test;

import gpsc.data.DataHandler;
import gpsc.data.DataInitializer;
import gpsc.util.Syslog;

public class Test {
	
	public Test() {
		Syslog.println("Starting tests...");
		test2();
	}
	
	protected void test2() {
		DataInitializer di = new DataInitializer("integration.props");
		DataHandler dh = di.getHandlerInstance();
		Syslog.println(dh.evaluateToString("/*"));
		Syslog.println(dh.evaluateToString("//oid"));
		Syslog.println(dh.evaluateToString("//oid[.=\"1\"]"));
		Syslog.println(dh.count("/data/Person"));
		Syslog.println(dh.count("//oid[.=\"1\"]"));
	}
	
	protected void test1() {
		Syslog.println("Simple net building with GPAL... start!");
		Syslog.println("Netbuilding finished.");
	}
}
