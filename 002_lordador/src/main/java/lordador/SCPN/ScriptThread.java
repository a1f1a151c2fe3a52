package lordador.SCPN;

import gpsc.Host;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import peng.Peng;
import peng.PengFrame;
import peng.editor.Editor;

/**
 * SC_PN -specific thread to start and wait for tool scripts.
 * 
 */
public class ScriptThread extends Thread
{
    protected Host host;

    protected Editor editor;

    protected String scriptFileName;

    protected String destFileName;

    protected String integrationProps;

    protected File modelDir;

    protected String[] args;

    protected boolean skipIntegration;

    protected boolean loadFile;

    protected ProcessDialog processDialog;

    /**
     * Constructs the script thread.
     * 
     * @param editor
     *            The editor where the script was launched from.
     * @param scriptFileName
     *            The name of the script to execute (full qualified).
     * @param destFileName
     *            The name of the file to load after script execution
     *            (full qualified).
     * @param integrationProps
     *            The integration properties file (full qualified).
     * @param modelDir
     *            The root directory of the tool.
     * @param args
     *            Commandline arguments for the tool.
     * @param skipIntegration
     *            Skip the integration of the file.
     * @param loadFile
     *            Load the destination file after finishing.
     */
    public ScriptThread(Editor editor, String scriptFileName,
                        String destFileName, String integrationProps,
                        File modelDir, String[] args, boolean skipIntegration,
                        boolean loadFile)
    {
        this.editor = editor;
        this.scriptFileName = scriptFileName;
        this.destFileName = destFileName;
        this.integrationProps = integrationProps;
        this.modelDir = modelDir;
        this.args = args;
        this.skipIntegration = skipIntegration;
        this.loadFile = loadFile;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run()
    {
        try
        {
            // Two pipes carry the script's standard output and error to the ProcessDialog readers.
            // A write on a PipedOutputStream blocks once the pipe buffer is full and nobody reads.
            PipedOutputStream pos = new PipedOutputStream();
            PrintStream out = new PrintStream(pos);
            PipedInputStream pis = new PipedInputStream(pos);
            BufferedReader outputReader = new BufferedReader(
                    new InputStreamReader(pis));
            pos = new PipedOutputStream();
            PrintStream err = new PrintStream(pos);
            pis = new PipedInputStream(pos);
            BufferedReader errorReader = new BufferedReader(
                    new InputStreamReader(pis));
            PipedOutputStream pos2 = new PipedOutputStream();
            PipedInputStream pis2 = new PipedInputStream(pos2);
            pos2.close();
            BufferedInputStream in = new BufferedInputStream(pis2);
            processDialog = new ProcessDialog("Script", (PengFrame)editor
                    .getFrame(), outputReader, errorReader);
            host = new Host(integrationProps, modelDir, args,
                    skipIntegration, out, err, in, editor.getFrame());
            // The dialog is set up before the script starts so output can be shown while the
            // script writes.
            processDialog.run();
            processDialog.setVisible(true);
            host.executeScript(host.readInputFile(scriptFileName));
            // Closing the pipes lets the dialog's readers reach the end of the streams.
            out.close();
            err.close();

            // A destination file is opened only when loadFile is true and the script actually
            // created it.
            if(destFileName != null)
            {
                // load the destination file if it was created
                File destFile = new File(destFileName);
                if(loadFile && destFile.exists())
                {
                    Peng.getInstance().openFile(destFile, (PengFrame)editor
                            .getFrame());
                }
            }
        }
        catch(Exception e)
        {
            // Any failure, including one from the script, is printed to System.err only; nothing
            // is opened afterwards.
            e.printStackTrace(System.err);
        }
    }
}
