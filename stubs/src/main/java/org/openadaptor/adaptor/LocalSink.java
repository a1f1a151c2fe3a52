/*
 * Stand-in for the openadaptor 1.x library (no registry serves it): the sink that hands the data
 * objects it receives to a listener in the same JVM.
 */
package org.openadaptor.adaptor;

import org.openadaptor.dataobjects.DataObject;

public class LocalSink extends Component {

	public interface DataObjectListener {
		void process(DataObject[] dobs);
	}

	private DataObjectListener listener;

	public void setDataObjectListener(DataObjectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void receive(DataObject[] dobs) {
		listener.process(dobs);
	}
}
