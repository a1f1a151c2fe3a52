package lordador.SCPN.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultFormatter;

import peng.Peng;

/**
 * A Dialog used to obtain Plugin parameters for SCPNs
 */
public class StartTokengameDialog extends JDialog implements ActionListener {

    /**
     * serial ID
     */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Peng Instance
	 */
	protected Peng peng = null;

	/**
	 * Textblock for the start time of the simulation
	 */
	protected JFormattedTextField field_starttime;

	/**
	 * Textblock for the ip-address of the simulationserver
	 */
	protected JFormattedTextField field_serverIp;

	/**
	 * Textblock for the port of the simulationserver
	 */
	protected JFormattedTextField field_serverPort;

	/**
	 * Checkbox for simulation logging
	 */
	protected JCheckBox boxSimLog;

	/**
	 * start date
	 */
	protected String _startdate;

	/**
	 * IP-adress
	 */
	protected String _serverIp;

	/**
	 * Port
	 */
	protected String _serverPort;
	
	/**
	 * Exit status
	 */
	protected boolean _exitState;

	/** Creates a new instance of StartTokengameDialog */
	public StartTokengameDialog(Frame parent) {
		// The dialog is modal, so a caller's setVisible(true) returns only after Start or Cancel
		// hides it, and the getters can be read right after that call.
		super(parent, "Configure Tokengame", true);

		// holt sich das Peng Objekt
		this.peng = Peng.getInstance();
		
		// Dialog modal !!!
		setModal(true);

		// Stays false unless Start is pressed, so closing the window by its frame counts the same
		// as Cancel.
		_exitState = false;

		JPanel content = new JPanel();
		content.setBorder(new EmptyBorder(12, 12, 12, 12));
		content.setLayout(new BorderLayout(12, 12));

		Box centerPane = new Box(BoxLayout.Y_AXIS);

		// Starttime
		DefaultFormatter formatter = new DefaultFormatter();
		// Typing inserts rather than overwrites. This one formatter instance is shared by all
		// three text fields.
		formatter.setOverwriteMode(false);

		this.field_starttime = new JFormattedTextField(formatter);
		// The field's initial value comes from the configuration, and actionPerformed later casts
		// the field value back to String.
		this.field_starttime.setValue(peng.getConfiguration().getValue("simulation-start-date"));
		this.field_starttime.setEditable(true);
		Border etched_st = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border border_st = BorderFactory.createTitledBorder(etched_st,
				"Start Time  ( hh:mm:ss@mm/dd/yyyy )");
		Border compound_st = BorderFactory.createCompoundBorder(border_st,
				field_starttime.getBorder());
		field_starttime.setBorder(compound_st);
		centerPane.add(this.field_starttime);
		
		centerPane.add(Box.createVerticalStrut(20));

		// Server-IP-adress
		this.field_serverIp = new JFormattedTextField(formatter);
		this.field_serverIp.setValue(peng.getConfiguration().getValue("simulation-server-IP"));
		// Puts the caret at the start so the beginning of a long value is what shows.
		this.field_serverIp.setCaretPosition(0);
		this.field_serverIp.setEditable(true);
		Border etched_ip = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border border_ip = BorderFactory.createTitledBorder(etched_ip,
				"Simulation Server IP  ( vvv.xxx.yyy.zzz )");
		Border compound_ip = BorderFactory.createCompoundBorder(border_ip, field_serverIp
				.getBorder());
		field_serverIp.setBorder(compound_ip);
		centerPane.add(this.field_serverIp);
		
		centerPane.add(Box.createVerticalStrut(20));

		// Server-Port
		this.field_serverPort = new JFormattedTextField(formatter);
		this.field_serverPort.setValue(peng.getConfiguration().getValue("simulation-server-port"));
		this.field_serverPort.setCaretPosition(0);
		this.field_serverPort.setEditable(true);
		Border etched_port = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border border_port = BorderFactory.createTitledBorder(etched_port,
				"Simulation Server Portnumber ( xxxx )");
		Border compound_port = BorderFactory.createCompoundBorder(border_port,
				field_serverPort.getBorder());
		field_serverPort.setBorder(compound_port);
		centerPane.add(this.field_serverPort);
		
		centerPane.add(Box.createVerticalStrut(20));
		
		// Simulationslogging aktivieren?
		this.boxSimLog = new JCheckBox("Activate simulation logging",false);
		this.boxSimLog.setBackground(Color.white);
		this.boxSimLog.setBorderPainted(true);
		centerPane.add(this.boxSimLog);
		
		centerPane.add(Box.createVerticalStrut(20));

		// Ausgabe auf das ContentPane
		content.add(centerPane, BorderLayout.CENTER);

		// south buttons
		Box eastPane = new Box(BoxLayout.X_AXIS);
		JButton button_start = new JButton("Start");
		button_start.setActionCommand("start");
		button_start.addActionListener(this);
		eastPane.add(button_start);
		// Keeps a fixed 120-pixel gap between the Start and Cancel buttons.
		eastPane.add(Box.createHorizontalStrut(120));
		JButton button_close = new JButton("Cancel");
		button_close.setActionCommand("cancel");
		button_close.addActionListener(this);
		eastPane.add(button_close);

		// Ausgabe auf das ContentPane
		content.add(eastPane, BorderLayout.SOUTH);

		this.setContentPane(content);
		pack();
		// The size is known only after pack(), so the dialog is centred on the screen here. For
		// example, a 1280x1024 screen and a 300x400 dialog give location (490, 312).
		Dimension frameSize = this.getSize();
		Dimension screenSize = getToolkit().getScreenSize();
		this.setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);

	}

	public void actionPerformed(ActionEvent e) {
		// Only Start copies the fields into the configuration. Cancel leaves the configuration and
		// the fields below untouched.
		if (e.getActionCommand().equals("start")) {
			this._startdate = (String) this.field_starttime.getValue();
			peng.getConfiguration().setValue("simulation-start-date", this._startdate);
			
			this._serverIp = (String) this.field_serverIp.getValue();
			peng.getConfiguration().setValue("simulation-server-IP", this._serverIp);
			
			this._serverPort = (String) this.field_serverPort.getValue();
			peng.getConfiguration().setValue("simulation-server-port", this._serverPort);
			
			this._exitState = true;
			this.setVisible(false);
		}
		if (e.getActionCommand().equals("cancel")) {
			this._exitState = false;
			this.setVisible(false);
		}
	}

	/**
	 * Liefert das Startdatum
	 * 
	 * @return String mit Starzeitpunkt
	 */
	public String getStartdate() {
		// Null until Start has been pressed at least once.
		return this._startdate;
	}

	/**
	 * Liefert die Ipadresse des Simulatonservers
	 * 
	 * @return String mit der IP Adresse des Simulationsservers
	 */
	public String getServerIp() {
		return this._serverIp;
	}

	/**
	 * Liefert den Port des Simulationsservers
	 * 
	 * @return String mit dem Port des Simulationsservers
	 */
	public String getServerPort() {
		return this._serverPort;
	}
	
	/**
	 * Liefert einen Boolschen Wert, ob Simulationslogging aktiviert ist
	 * 
	 * @return true, wenn aktiviert
	 */
	public boolean getSimulationLogging() {
		// Read straight from the checkbox and never stored in the configuration. It starts
		// unchecked on every new dialog.
		return this.boxSimLog.isSelected();
	}
	
	/**
	 * Liefert den Endzustand zurück
	 * 
	 * @return true wenn erfolgreich abgearbeitet
	 */
	public boolean getExitState() {
		// True only when the dialog was last closed with Start.
		return this._exitState;
	}
}
