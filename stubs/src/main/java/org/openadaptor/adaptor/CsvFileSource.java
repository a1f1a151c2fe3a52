/*
 * Stand-in for the openadaptor 1.x library (no registry serves it): a source reading a text file
 * of separated values. The first line names the attributes, each further non-empty line becomes
 * one data object of the type "TypeName". Settings: FileName, TypeName.
 */
package org.openadaptor.adaptor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openadaptor.dataobjects.DOType;
import org.openadaptor.dataobjects.DataObject;

public class CsvFileSource extends Component {

	@Override
	protected void start() throws IbafException {
		String fileName = getProperty("FileName");
		String typeName = getProperty("TypeName");
		if (fileName == null || typeName == null) {
			throw new IbafException(getName() + ": FileName and TypeName must be set");
		}
		List<DataObject> dobs = new ArrayList<DataObject>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			try {
				String line = reader.readLine();
				if (line == null) {
					throw new IbafException(getName() + ": " + fileName + " has no header line");
				}
				String[] names = line.trim().split(",", -1);
				DOType type = new DOType(typeName, names);
				int lineNo = 1;
				while ((line = reader.readLine()) != null) {
					lineNo++;
					if (line.trim().length() == 0) {
						continue;
					}
					String[] values = line.split(",", -1);
					if (values.length != names.length) {
						throw new IbafException(getName() + ": " + fileName + ":" + lineNo + " has "
								+ values.length + " values for " + names.length + " attributes");
					}
					DataObject dob = new DataObject(type);
					for (int i = 0; i < names.length; i++) {
						dob.setAttributeValue(names[i], values[i].trim());
					}
					dobs.add(dob);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IbafException(getName() + ": cannot read " + fileName, e);
		}
		send(dobs.toArray(new DataObject[dobs.size()]));
	}
}
