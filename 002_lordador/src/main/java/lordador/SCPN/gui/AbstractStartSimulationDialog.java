package lordador.SCPN.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.NumberFormatter;

import peng.Peng;

/**
 * Common part of the dialogs that obtain the parameters of a stationary or transient SCPN
 * simulation, built like StartTokengameDialog. Every field shows and, on Start, stores the
 * configuration entry of its key; the keys of a dialog start with its prefix ("stat", "trans").
 * Numeric fields use a number formatter, like the spinners of the eDSPN dialogs: text that is no
 * number is not taken, the field keeps its last number.
 */
public abstract class AbstractStartSimulationDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Peng Instance
	 */
	protected Peng peng = null;

	/**
	 * Key prefix of this dialog's configuration entries
	 */
	protected String prefix;

	/**
	 * Fields by configuration key, in the order shown
	 */
	protected Map<String, JFormattedTextField> fields = new LinkedHashMap<String, JFormattedTextField>();

	/**
	 * Checkboxes stored as "on"/"off" by configuration key
	 */
	protected Map<String, JCheckBox> switches = new LinkedHashMap<String, JCheckBox>();

	/**
	 * Panel holding the fields
	 */
	protected JPanel centerPane;

	/**
	 * Checkbox for simulation logging
	 */
	protected JCheckBox boxSimLog;

	/**
	 * Exit status
	 */
	protected boolean _exitState = false;

	protected AbstractStartSimulationDialog(Frame parent, String title, String prefix) {
		// modal: the caller's setVisible(true) returns after Start or Cancel
		super(parent, title, true);
		this.peng = Peng.getInstance();
		this.prefix = prefix;

		centerPane = new JPanel(new GridLayout(0, 2, 12, 8));
		addField(prefix + "simulation-start-date", "Start Time  ( hh:mm:ss@mm/dd/yyyy or step )", null);
		addField(prefix + "simulation-end-date", "End Time  ( hh:mm:ss@mm/dd/yyyy or step )", null);
		addField(prefix + "simulation-server-IP", "Simulation Server IP  ( vvv.xxx.yyy.zzz )", null);
		addField(prefix + "simulation-server-port", "Simulation Server Portnumber ( xxxx )", Integer.class);
		addField(prefix + "result-server-IP", "Result Server IP  ( vvv.xxx.yyy.zzz )", null);
		addField(prefix + "result-server-port", "Result Server Portnumber ( xxxx )", Integer.class);
		addField(prefix + "randomseed", "Random Seed  ( 0 = from clock )", Integer.class);
		addField(prefix + "secmax", "Maximum Real Time ( s )", Integer.class);
		addField(prefix + "confidence", "Confidence Level", Double.class);
		addField(prefix + "epsmax", "Maximum Relative Error", Double.class);
		// only in cluster mode the cluster fields exist
		if (Boolean.TRUE.equals(peng.getConfiguration().getValue("clustermode"))) {
			addField("clusternodes", "Cluster Nodes", Integer.class);
			addField("stat-proxy-IP", "Statistics Proxy IP  ( vvv.xxx.yyy.zzz )", null);
			addField("stat-proxy-port", "Statistics Proxy Portnumber ( xxxx )", Integer.class);
		}
	}

	/**
	 * Adds a titled field showing the configuration entry key; numberClass null for text.
	 */
	protected void addField(String key, String title, Class<?> numberClass) {
		Object value = peng.getConfiguration().getValue(key);
		JFormattedTextField field;
		if (numberClass == null) {
			DefaultFormatter formatter = new DefaultFormatter();
			formatter.setOverwriteMode(false);
			field = new JFormattedTextField(formatter);
		} else {
			NumberFormat format = numberClass == Integer.class ? NumberFormat.getIntegerInstance(Locale.US)
					: NumberFormat.getNumberInstance(Locale.US);
			format.setGroupingUsed(false);
			NumberFormatter formatter = new NumberFormatter(format);
			formatter.setValueClass(numberClass);
			field = new JFormattedTextField(formatter);
			try {
				value = numberClass == Integer.class ? (Object) Integer.valueOf(String.valueOf(value))
						: (Object) Double.valueOf(String.valueOf(value));
			} catch (NumberFormatException e) {
				value = null; // no number stored: the field starts empty
			}
		}
		field.setValue(value);
		field.setColumns(30);
		field.setEditable(true);
		field.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title), field.getBorder()));
		centerPane.add(field);
		fields.put(key, field);
	}

	/**
	 * Adds a checkbox for the configuration entry key, checked when it is "on".
	 */
	protected void addSwitch(String key, String text) {
		JCheckBox box = new JCheckBox(text, "on".equals(peng.getConfiguration().getValue(key)));
		box.setBackground(Color.white);
		box.setBorderPainted(true);
		centerPane.add(box);
		switches.put(key, box);
	}

	/**
	 * Adds the logging checkbox and the buttons, then sizes and centres the dialog; the subclass
	 * calls it after adding its own fields.
	 */
	protected void finish() {
		this.boxSimLog = new JCheckBox("Activate simulation logging", false);
		this.boxSimLog.setBackground(Color.white);
		this.boxSimLog.setBorderPainted(true);
		centerPane.add(this.boxSimLog);

		JPanel content = new JPanel();
		content.setBorder(new EmptyBorder(12, 12, 12, 12));
		content.setLayout(new BorderLayout(12, 12));
		content.add(centerPane, BorderLayout.CENTER);

		Box eastPane = new Box(BoxLayout.X_AXIS);
		JButton button_start = new JButton("Start");
		button_start.setActionCommand("start");
		button_start.addActionListener(this);
		eastPane.add(button_start);
		eastPane.add(Box.createHorizontalStrut(120));
		JButton button_close = new JButton("Cancel");
		button_close.setActionCommand("cancel");
		button_close.addActionListener(this);
		eastPane.add(button_close);
		content.add(eastPane, BorderLayout.SOUTH);

		this.setContentPane(content);
		pack();
		Dimension frameSize = this.getSize();
		Dimension screenSize = getToolkit().getScreenSize();
		this.setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
	}

	public void actionPerformed(ActionEvent e) {
		// Only Start copies the fields into the configuration, keeping the type each entry has.
		if (e.getActionCommand().equals("start")) {
			for (Map.Entry<String, JFormattedTextField> f : fields.entrySet()) {
				try {
					f.getValue().commitEdit(); // text still being typed when Start was pressed
				} catch (ParseException notANumber) {
					// refused: the field keeps its last value
				}
				Object value = f.getValue().getValue();
				Object old = peng.getConfiguration().getValue(f.getKey());
				peng.getConfiguration().setValue(f.getKey(),
						old instanceof String ? (value == null ? old : String.valueOf(value)) : value);
			}
			for (Map.Entry<String, JCheckBox> s : switches.entrySet()) {
				peng.getConfiguration().setValue(s.getKey(), s.getValue().isSelected() ? "on" : "off");
			}
			this._exitState = true;
			this.setVisible(false);
		}
		if (e.getActionCommand().equals("cancel")) {
			this._exitState = false;
			this.setVisible(false);
		}
	}

	/**
	 * Text of the field of the configuration entry key, null if it is empty or absent.
	 */
	protected String getText(String key) {
		JFormattedTextField field = fields.get(key);
		return field == null || field.getValue() == null ? null : String.valueOf(field.getValue());
	}

	/**
	 * "on" or "off" from the checkbox of the configuration entry key.
	 */
	protected String getSwitch(String key) {
		return switches.get(key).isSelected() ? "on" : "off";
	}

	public String getStartdate() {
		return getText(prefix + "simulation-start-date");
	}

	public String getEnddate() {
		return getText(prefix + "simulation-end-date");
	}

	public String getServerIp() {
		return getText(prefix + "simulation-server-IP");
	}

	public String getServerPort() {
		return getText(prefix + "simulation-server-port");
	}

	public String getResultServerIp() {
		return getText(prefix + "result-server-IP");
	}

	public String getResultServerPort() {
		return getText(prefix + "result-server-port");
	}

	public String getRandomSeed() {
		return getText(prefix + "randomseed");
	}

	public String getSecMax() {
		return getText(prefix + "secmax");
	}

	public String getConfidence() {
		return getText(prefix + "confidence");
	}

	public String getEpsMax() {
		return getText(prefix + "epsmax");
	}

	public String getClusterNodes() {
		return getText("clusternodes");
	}

	public String getStatProxyIp() {
		return getText("stat-proxy-IP");
	}

	public String getStatProxyPort() {
		return getText("stat-proxy-port");
	}

	/**
	 * @return true, wenn Simulationslogging aktiviert ist (not stored, unchecked on every new dialog)
	 */
	public boolean getSimulationLogging() {
		return this.boxSimLog.isSelected();
	}

	/**
	 * @return true when the dialog was last closed with Start
	 */
	public boolean getExitState() {
		return this._exitState;
	}
}
