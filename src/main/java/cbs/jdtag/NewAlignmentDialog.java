/*
 * A modal dialog where the user picks a source and a target token file through one shared file
 * chooser. On OK it resets the data model, registers the keys "a" and "b", parses each file under
 * its key and chooses an alignment file path. Both Open buttons go to one handler, which tells
 * them apart by their action commands. The recently used directory is read before each choice and
 * stored after an approved one. A parse failure is logged and shown, and the command input is left
 * disabled.
 */
package cbs.jdtag;

import cbs.jdtag.io.XMLReader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Creates a dialog to setup a new alignment.
 * The source and target token-files are selected and parsed,
 * and the alignment file of the data model is set.
 */
public class NewAlignmentDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 392452585844371419L;

	private final transient Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * One chooser serves both Open buttons, so its start directory is set again from AppContext
	 * each time it opens.
	 */
	private final JFileChooser fd = new JFileChooser();

	private JLabel srcFileLabel = new JLabel("Source token file");
	private JTextField srcFileTextField = new JTextField();
	private JButton srcOpenButton = new JButton("Open");

	private JLabel tgtFileLabel = new JLabel("Target token file");
	private JTextField tgtFileTextField = new JTextField();
	private JButton tgtOpenButton = new JButton("Open");

	private JButton okButton = new JButton("OK");

	/**
	 * These commands are the only way actionPerformed tells the buttons apart: left is the source
	 * file, right is the target file.
	 */
	private final static String leftActionCmd = "srcOpen";
	private final static String rightActionCmd = "tgtOpen";
	private final static String okActionCmd = "ok";

	public NewAlignmentDialog() {
		super(AppContext.mainView, "New alignment");
		setIconImage(AppContext.getIcon());
		setModal(true);
		
		fd.setMultiSelectionEnabled(false);
		fd.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
		// Read-only, so a path can only come from the chooser.
		srcFileTextField.setEditable(false);
		tgtFileTextField.setEditable(false);
		
		srcOpenButton.setActionCommand(leftActionCmd);
		srcOpenButton.addActionListener(this);
		tgtOpenButton.setActionCommand(rightActionCmd);
		tgtOpenButton.addActionListener(this);
		okButton.setActionCommand(okActionCmd);
		okButton.addActionListener(this);

		// Five columns: labels in column 0, text fields spanning columns 1 to 3, Open buttons in
		// column 4, and OK spanning all five in row 2. Only the text fields and OK have weightx
		// 1.0, so only they stretch.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.0;
		gbc.weighty = 0.5;
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(srcFileLabel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		add(tgtFileLabel, gbc);
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.5;
		gbc.gridx = 1;
		gbc.gridy = 0;
		add(srcFileTextField, gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		add(tgtFileTextField, gbc);
		// The gbc object is reused, so width and weight go back to 1 and 0.0 here; otherwise the
		// buttons would inherit a width of 3.
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.5;
		gbc.gridx = 4;
		gbc.gridy = 0;
		add(srcOpenButton, gbc);
		gbc.gridx = 4;
		gbc.gridy = 1;
		add(tgtOpenButton, gbc);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 5;
		gbc.weightx = 1.0;
		gbc.weighty = 0.5;
		add(okButton, gbc);
		
		setSize(500, 110);
		setResizable(false);
		
		setLocationRelativeTo(AppContext.mainView);
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand().equals(leftActionCmd) || ae.getActionCommand().equals(rightActionCmd)) {
			fd.setCurrentDirectory(new File(AppContext.getRecentlyUsedDir()));
			int retVal = fd.showDialog(AppContext.mainView, "Add token file");
			if (retVal == JFileChooser.APPROVE_OPTION) {
				// Runs only on approval, so a cancelled chooser leaves the recent directory
				// unchanged.
				AppContext.setRecentlyUsedDir(fd.getCurrentDirectory().getPath());
				if (ae.getActionCommand().equals(leftActionCmd)) {
					srcFileTextField.setText(fd.getSelectedFile().toString());
				} else if (ae.getActionCommand().equals(rightActionCmd)) {
					tgtFileTextField.setText(fd.getSelectedFile().toString());
				}
			}
		} else if (ae.getActionCommand().equals(okActionCmd)) {
			DataModel2 dm = AppContext.getDM();
			
			// The dialog is hidden before parsing, so any error message appears over the main
			// view.
			this.setVisible(false);
			// Initialize data model
			dm.reset();
			// Title and command input start in the empty state; they are restored only after both
			// files parse, so a failure leaves input disabled.
			AppContext.mainView.setTitle("jdtag");
			AppContext.mainView.setCmdInputFieldEnabled(false);
			try {
				// Each key is added to the model before its file is parsed under it.
				String srcKey = "a";
				dm.addKey(srcKey);
				URI srcUri = new File(srcFileTextField.getText()).toURI();
				XMLReader.parseTokenFile(srcUri, srcKey, "");
				String tgtKey = "b";
				dm.addKey(tgtKey);
				URI tgtUri = new File(tgtFileTextField.getText()).toURI();
				XMLReader.parseTokenFile(tgtUri, tgtKey, "");
				
				// Only the last extension is stripped. For example, /data/doc.da and /data/doc.en
				// both give /data/doc, so the alignment file is /data/doc.atag. Any other pair
				// falls back to newAlignment.atag in the recent directory.
				String sf = getFilepathWithoutExtension(srcUri);
				String tf = getFilepathWithoutExtension(tgtUri);
				if (sf.equals(tf)) {
					dm.setAlignmentFile(new File(sf + ".atag"));
				} else {
					dm.setAlignmentFile(new File(AppContext.getRecentlyUsedDir() + "/newAlignment.atag"));
				}
				
				AppContext.mainView.setTitle("jdtag: " + dm.getAlignmentFile());
				AppContext.mainView.setCmdInputFieldEnabled(true);			
				AppContext.mainView.setStatusText("Files loaded.");
			} catch (Exception e) {
				logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
				JOptionPane.showMessageDialog(AppContext.mainView, e.getLocalizedMessage(), "Parse error", JOptionPane.ERROR_MESSAGE);
				AppContext.mainView.setStatusText("Parse error.");
				return;
			}
		}
	}

	/**
	 * The last dot is searched in the whole path, not only the file name. A path with no dot is
	 * returned unchanged.
	 */
	private String getFilepathWithoutExtension(URI uri) {
		File file = new File(uri);
		String name = file.getPath();
		int pos = name.lastIndexOf('.');
		if (pos > -1) {
			name = name.substring(0, pos);
		}
		return name;
	}
}
