/*
 * Action that generates a template for the single selected manual transition through
 * TemplateGenerator, using the model's long title and the transition's label text, and reports the
 * result in a message dialog. A selection of other than one view, an element that fails the
 * transition check, or an IOException from the generator each produce an error dialog instead of
 * propagating.
 */
package lordador.SCPN;

import gpal.util.TemplateGenerator;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;

import org.w3c.dom.Element;

import peng.editor.Editor;
import peng.gui.MessageDialog;
import peng.util.ResourceManager;
import peng.view.SelectableView;

public class GenerateManualTransitionAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected Editor editor;

	public GenerateManualTransitionAction(Editor editor) {
		ResourceManager resMgr = ResourceManager
				.getManager(GenerateManualTransitionAction.class);
		resMgr.configureAction(this);
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
		MessageDialog md;
		
		List selectedViews = editor.getSelection().getSelectedViews(false);
		// test if exactly one element is selected

		if (selectedViews.size() != 1) {
			// Reached for an empty selection as well as for several selected views, so get(0) in
			// the else branch always has an element.
			md = new MessageDialog(editor.getFrame(), "ERROR",
					"Cannot generate template for manual transition.",
					"Exactly ONE manual transition must be selected !");
			md.setVisible(true);

		} 
		else {
			// check if it's a timed | immediate transition & is set MANUAL
			if (((SelectableView) selectedViews.get(0)).getElement()
					.getTagName().equals("timedTransition")
					| ((SelectableView) selectedViews.get(0)).getElement()
					.getTagName().equals("immediateTransition")
						&& ((SelectableView) selectedViews.get(0)).getElement()
						.getAttribute("specType").equals("Manual")) {
				// retrieve name of transition:
				if(((SelectableView) selectedViews.get(0)).getElement().getElementsByTagName("label").getLength() > 0) {
					// Only the first label descendant is read; its text attribute is the full name
					// passed to the generator and shown in the dialogs.
					Element label = (Element) ((SelectableView) selectedViews.get(0)).getElement().getElementsByTagName("label").item(0);
					String fullTransitionName = label.getAttribute("text");

					try {
						// The generator returns the location that the success dialog shows; an
						// IOException it throws becomes the failure dialog below.
						String templateLocation = TemplateGenerator.generate(editor.getXmlModel().getLongTitle(), fullTransitionName);
						md = new MessageDialog(editor.getFrame(),
								"Generate Template",
								"Successfully created template for manual transition \""+fullTransitionName+"\"  !",
								"Template located in " + templateLocation
						);
						md.setVisible(true);
					}
					catch (IOException ioe) {
						md = new MessageDialog(editor.getFrame(), "Generate Template  - FAILED",
									"Creating template for manual transition failed!",
									ioe.getMessage());
						md.setVisible(true);
					}
				}

			}

			else {
				// Reached when the selected element fails the transition check above.
				md = new MessageDialog(editor.getFrame(), "ERROR",
						"Cannot generate template for manual transition.",
						"A MANUAL TRANSITION must be selected !");
				md.setVisible(true);
			}
		}
	}
}
