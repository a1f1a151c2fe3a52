/*
 * Runs the external TRAPS tool on the model open in an editor and shows its output. startTraps
 * converts the model file, then fills netName, netPath, environmentVariables and commandargs
 * before it starts TrapsThread, which reads them, so that order must hold. TrapsThread launches
 * the script, opens an OutputFrame and drains stderr and stdout through two StreamOutputThreads,
 * which also set the shared trapsError flag. After the process ends and both readers are joined, a
 * success or error banner is appended.
 */
package lordador.eDSPN;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lordador.eDSPN.gui.OutputFrame;

import peng.editor.Editor;
import peng.util.ResourceManager;

import drabelix.StartDRABELIX;

public class Traps {
	
	OutputFrame outpFrame;
	/**
	 * Model file taken when this object is built; the conversion, the net name and the working
	 * directory all derive from it.
	 */
	private File xmlfile;
	private List<String> commandargs;
	private Map<String, String> environmentVariables;
	/**
	 * Set by either stream thread when a line begins with ERROR, and read only after both are
	 * joined, so a zero exit code still reports failure if such a line appeared.
	 */
	private boolean trapsError = false;
	/**
	 * File name without a trailing .xml, passed as the script's only argument and used as the
	 * frame's name.
	 */
	private String netName = null;
	/**
	 * Canonical directory of the model file; it is the process working directory and the MODELDIR
	 * value.
	 */
	private String netPath = null;

	ResourceManager resMgr =
	    		ResourceManager.getManager(Traps.class);
	
    public Traps(Editor editor) {
    	xmlfile = editor.getXmlModel().getFile();
    }
	
	/**
	 * Copies one process stream into the output frame line by line and scrolls to the end after
	 * each line; one instance per stream keeps either pipe from filling and blocking the process.
	 */
	private class StreamOutputThread extends Thread{
        InputStream is;
 
        StreamOutputThread(InputStream is){
            this.is=is;
        }
 
        public void run(){
            try{
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line=null;
                while ( (line = br.readLine()) != null){
                	if(line.startsWith("ERROR")) trapsError = true;
                	outpFrame.outputTextArea.append(line+'\n');
                	outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
                }
            }catch (IOException ioe){
                ioe.printStackTrace();   
            }
        }
    }
	
    private class TrapsThread extends Thread{
        
		public void run(){
            try{
            	// Create the TRAPS process
            	ProcessBuilder pb = new ProcessBuilder(commandargs);
            	// Our Path is prepended to an inherited Path. Example: Path "X;Y" with an
            	// inherited "Z" on Windows gives "X;Y;Z". Other variables replace inherited ones.
            	Map<String, String> env = pb.environment();
            	String pathSeparator = System.getProperty("path.separator");
            	for(String key : environmentVariables.keySet()){
            		String value = environmentVariables.get(key);
            		if(key.equals("Path") && env.containsKey(key)){
            			value += pathSeparator + env.get(key);
            		}
            		env.put(key, value);
            	}
            	pb.directory(new File(netPath));
                Process process = pb.start();
                
                // Show Dialog
        		outpFrame = new OutputFrame(netName, xmlfile);
        		outpFrame.traps = true;
        		outpFrame.closeButton.setText("Stop");
        		outpFrame.setTitle(resMgr.getString("trapsOutput"));
        		outpFrame.setSize(800, 600);
                
        		// create and start the output threads
        		StreamOutputThread error = new StreamOutputThread(process.getErrorStream());
        		StreamOutputThread output= new StreamOutputThread(process.getInputStream());
        		outpFrame.setVisible(true);
        		error.start();
        		output.start();
        		
                // Waits for exit, then joins both readers so that all output and trapsError are
                // final before the banner is chosen.
                int exitVal=process.waitFor();
                error.join();
                output.join();
                outpFrame.closeButton.setText(resMgr.getString("closeButton"));
                
                // Success needs both exit code 0 and no ERROR line; for example, exit 0 with one
                // ERROR line still gives the error banner.
                if (exitVal == 0 && !trapsError) {
                	outpFrame.outputTextArea.append("\n\n---------------------------------------------------------------------------------------------------------------------------\n");
            		outpFrame.outputTextArea.append("                                                               ");
            		outpFrame.outputTextArea.append(resMgr.getString("trapsFinished"));
            		outpFrame.outputTextArea.append("\n");
                	outpFrame.outputTextArea.append("---------------------------------------------------------------------------------------------------------------------------\n");
                } else {
                	outpFrame.outputTextArea.append("\n\n---------------------------------------------------------------------------------------------------------------------------\n");
            		outpFrame.outputTextArea.append("                                                            ");
            		outpFrame.outputTextArea.append(resMgr.getString("trapsError"));
            		outpFrame.outputTextArea.append("\n");
                	outpFrame.outputTextArea.append("---------------------------------------------------------------------------------------------------------------------------\n");
                }
                outpFrame.outputTextArea.setCaretPosition(outpFrame.outputTextArea.getText().length());
            }catch(Throwable t){
                t.printStackTrace();
            }
        }
    }
	
    /**
     * Returns null until TrapsThread has started the process and created the frame.
     */
    public OutputFrame getOutputFrame(){
    	return outpFrame;
    }
    
	/**
	 * This method converts the xml-model into a tn-file and starts TRAPS on the file.
	 */
	
	public void startTraps() {
		
		// Convert xml-model to tn-file
		new StartDRABELIX().start(xmlfile);
		
		try {
			
			
			// For example, "net.xml" becomes "net"; a name without the .xml ending is kept whole.
			netName = xmlfile.getName();
			if(netName.endsWith(".xml")) {
				netName = netName.substring(0, netName.length()-4);
			}
			netPath = new File(xmlfile.getParent()).getCanonicalPath();
			
			String separator = File.separator;
		    File file = new File(System.getProperty("user.dir"));
		    File mainDirectory = file.getCanonicalFile();
		      
            // TNETHOME is the program's working directory and MODELDIR is the model's folder.
            environmentVariables = new HashMap<String, String>();
            environmentVariables.put("TNETHOME", mainDirectory.toString());
            environmentVariables.put("MODELDIR", netPath);
            
            // On Windows, add the MSYS paths
            if(System.getProperty("os.name").startsWith("Win")) {
            	String pathSeparator = System.getProperty("path.separator");
            	// Lists MSYS mingw/bin before MSYS/bin; TrapsThread later appends the inherited
            	// Path after these two entries.
            	environmentVariables.put("Path", mainDirectory+separator+
            			"Vendor"+separator+"MSYS"+separator+"mingw"+separator+
            			"bin" + pathSeparator +
            			mainDirectory+separator+
            			"Vendor"+separator+"MSYS"+separator+"bin");
            }
            
            commandargs = new ArrayList<String>();
            
            String exeDirectory = mainDirectory+separator+"EDSPN"+separator+"Shared"+separator+"scripts";
            // Windows runs the .bat variant; other systems run the script named TRAPS from the
            // same scripts directory.
            if(System.getProperty("os.name").startsWith("Win")) {
            	commandargs.add(exeDirectory + separator + "TRAPS_win.bat");
            }else {
            	commandargs.add(exeDirectory + separator + "TRAPS");
            }
            commandargs.add(netName);
		    
            // Runs in its own thread, so startTraps returns without waiting for the tool to
            // finish.
            new TrapsThread().start();
		} catch (Exception e) {
			// A failure before the thread starts is only printed, and no output frame is shown.
			e.printStackTrace();
		}
	}
}
