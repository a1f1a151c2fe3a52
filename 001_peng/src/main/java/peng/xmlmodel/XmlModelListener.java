/*
 * Callbacks that XmlModel.notify invokes on each added listener, one per event constant.
 */
package peng.xmlmodel;

public interface XmlModelListener
{
	public void lastViewClosed(XmlModel model);
	
	public void fileNameChanged(XmlModel model);
	
	public void fileChanged(XmlModel model);
	
	public void fileSaved(XmlModel model);
}
