package gpal;

import gpal.errors.LibFileNotFoundError;
import gpal.errors.NetError;
import gpal.util.StringHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.w3c.dom.Element;

public class LibImport extends NestedNamedEntity
{
	/** Error returned when a check call is made and the net file can't be accessed. */
	private NetError error = null;

	/** This is the net imported. Needed for e.g. compilation and not just for name
	 *  resolution.
	 */
	private SCPNet importedNet = null;

	public LibImport(Element element)
	{
		// The filename doubles as this entity's name.
		super(element.getAttribute("id"), element.getAttribute("filename"));
	}

	public LibImport(String filename)
	{
		super(SCPNet.getNewId(), filename);
	}
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		buf.append("LibImport[");
		buf.append("filename: ").append(this.getName());
		buf.append("; id: ").append(this.getId());
		buf.append("]");

		return buf.toString();
	}

	public String getDisplayTitle()
	{
		return "Library Import \""+this.name+"\"";
	}

	/** Returns the load error if the import failed, otherwise the errors of the
	 *  imported net.
	 */
	public List<NetError> check()
	{
		List<NetError> errors = super.check();

		// A load error takes precedence; otherwise prepare must have loaded the net.
		if (this.error != null)
		{
			errors.add(this.error);
		}
		else
		{
			if (this.importedNet == null)
				throw new IllegalStateException("Checking an un-'prepared' LibImport: "+this);

			errors.addAll(this.importedNet.check());
		}

		return errors;
	}

	/** Checks for module name.
	 *  Skipped in this class since this is a cross-reference.
	 */
	@Override
	protected void checkName(List<NetError> errors) {}

	/**
	 * Returns the SCPM net instance that has been imported.<br/>
	 * Null if prepare() was not called before.
	 */
	public SCPNet getImportedNet()
	{
		return this.importedNet;
	}

	/** Tries to return the full path to the lib file. */
	public File guessFilename()
	{
		// try local
		File file = new File(this.name);
		// Tried relative to the working directory first, then to the directory of the parent net's
		// XML file; this import must be nested.
		if (file.exists())
			return file;
		// try relative to net dir
		if (this.parentNet.getXmlFile() != null)
		{
			String dir = StringHelper.getDirName(this.parentNet.getXmlFile().getPath());
			file = new File(dir+File.separator+this.name);
			if (file.exists())
				return file;
		}
		// If no candidate exists, the last one tried is returned and loading then fails.
		return file;
	}

	/** Loads the imported net. */
	public void prepare()
	{
		super.prepare();
		
		// Loads only once; later calls reuse the loaded net.
		if (this.importedNet == null)
		{
			try
			{
				// Any IOException, including one from getCanonicalPath, is reported as a missing
				// library file.
				String filename = this.guessFilename().getCanonicalPath();
				this.importedNet = new SCPNet(new File(filename));
				this.importedNet.prepare();
			} 
			catch (IOException ex)
			{
				// thats where import file was not found
				this.error = new LibFileNotFoundError(this, this.name);
			} 
			catch (SCPNException ex)
			{
				if (ex.getCause() instanceof FileNotFoundException)
				{
					this.error = new LibFileNotFoundError(this, this.name);
				}
				else
				{
					// Other load failures print a stack trace but are still reported as a missing
					// file.
					ex.printStackTrace();
					this.error = new LibFileNotFoundError(this, this.name);
				}
			}
		}		
	}
}
