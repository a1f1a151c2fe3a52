/*
 * Holds the state of one SCPN net-class instance: server and client threads and a result monitor,
 * set and read through plain accessors, plus a clipboard created once in the constructor for the
 * given frame.
 */
package lordador.SCPN;

import java.util.LinkedList;
import java.util.List;

import peng.NetclassInstance;
import peng.PengFrame;
import peng.editor.Clipboard;

import obrinix.ResultMonitor;

public class SCPNInstance implements NetclassInstance {

    ServerThread serverThread;

    ClientThread clientThread;

    ResultMonitor resultMonitor;

    protected SCPNClipboard clipboard;
    public ClientThread getClientThread()
    {
        return  clientThread;
    }

    public void setServerThread(ServerThread serverthread)
    {
        this.serverThread = serverthread;
    }

    public void setClientThread(ClientThread clientthread)
    {
         this.clientThread = clientthread;
    }

    public ServerThread getServerThread()
    {
        return this.serverThread;
    }

    public void setResultMonitor(ResultMonitor resmon){
        this.resultMonitor = resmon;
    }

    public ResultMonitor getResultMonitor() {
        return this.resultMonitor;
    }

    public SCPNInstance(PengFrame pengFrame)
    {
        this.clipboard = new SCPNClipboard(pengFrame);
    }

    public Clipboard getClipboard()
    {
        return clipboard;
    }

    /**
     * Returns a new list on every call, holding the two element names "modulePin" and "parameter".
     */
    public List<String> getNotShownElements() {
	LinkedList<String> notShownElements = new LinkedList<String>();
	notShownElements.add(new String("modulePin"));
	notShownElements.add(new String("parameter"));
	return notShownElements;
    }

}
