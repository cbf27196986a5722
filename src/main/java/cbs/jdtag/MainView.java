/*
 * Builds the main window around the single data model in AppContext and keeps the token area in
 * step with it. New alignment runs NewAlignmentDialog, then showTokens rebuilds a TokenLabel2 for
 * each token. Each line entered in the command field goes to UserInputParser.parse before a
 * repaint, and paintComponent draws the alignment lines from the model. The command field starts
 * disabled, and its state after the dialog decides whether the model is reset.
 */
package cbs.jdtag;

import cbs.jdtag.io.XMLWriter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The main window: the File menu, the token area with the tokens of both
 * texts and the lines of their alignments, the command input field and the
 * status line.
 */
public class MainView extends JFrame {

	private static final long serialVersionUID = 1L;

	private final transient Logger logger = Logger.getLogger(this.getClass().getName());

	final JPanel tokenArea = new JPanel(null) {
		private static final long serialVersionUID = 1L;

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			for (DataModel2.Alignment alignment : AppContext.getDM().alignments) {
				for (DataModel2.Token src : alignment.srcTokens) {
					for (DataModel2.Token tgt : alignment.tgtTokens) {
						// Lines join the vertical middles of both labels at nodeX. A first-key
						// token at x 0 attaches at WIDTH, and a second-key token at x 2*WIDTH
						// attaches at 2*WIDTH, so the lines cross the middle column; for id 1 (y =
						// HEIGHT) the line meets the label at 1.5*HEIGHT.
						g.drawLine(nodeX(src), src.y + TokenLabel2.HEIGHT / 2, nodeX(tgt), tgt.y + TokenLabel2.HEIGHT / 2);
					}
				}
			}
		}
	};

	final JTextField cmdInputField = new JTextField();

	final JLabel statusLabel = new JLabel(" ");

	final JMenuItem saveItem = new JMenuItem("Save");

	/** Highlights the token under the mouse and every token aligned with it. */
	private final MouseAdapter highlighter = new MouseAdapter() {
		@Override
		public void mouseEntered(MouseEvent e) {
			highlight(((TokenLabel2) e.getSource()).getToken(), true);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			highlight(((TokenLabel2) e.getSource()).getToken(), false);
		}
	};

	public MainView() {
		super("jdtag");
		setIconImage(AppContext.getIcon());
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Window listeners run before JFrame applies its default close operation, so
				// setting it here decides this close: exit if the model is saved or the user
				// answers Yes, otherwise stay open.
				boolean close = AppContext.getDM().saved || JOptionPane.showConfirmDialog(MainView.this,
						"Close without saving?", "jdtag", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
				setDefaultCloseOperation(close ? EXIT_ON_CLOSE : DO_NOTHING_ON_CLOSE);
			}
		});

		JMenuItem newItem = new JMenuItem("New alignment...");
		newItem.addActionListener(e -> {
			new NewAlignmentDialog().setVisible(true);
			// A field still disabled here is read as a failed load; showTokens then runs either
			// way.
			if (!cmdInputField.isEnabled()) {
				AppContext.getDM().reset(); // drops what a failed load left
			}
			showTokens();
		});
		JMenu fileMenu = new JMenu("File");
		fileMenu.add(newItem);
		saveItem.addActionListener(e -> save());
		fileMenu.add(saveItem);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		setJMenuBar(menuBar);

		cmdInputField.setEnabled(false);
		cmdInputField.addActionListener(e -> {
			UserInputParser.parse(cmdInputField.getText());
			cmdInputField.setText("");
			tokenArea.repaint();
		});
		JPanel south = new JPanel(new GridLayout(2, 1));
		south.add(cmdInputField);
		south.add(statusLabel);
		add(new JScrollPane(tokenArea), BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
		setSize(800, 600);
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			AppContext.mainView = new MainView();
			AppContext.mainView.setVisible(true);
		});
	}

	/**
	 * Shows each token of the data model as a TokenLabel2 at its place:
	 * the node ids of the first key on the right, of the second on the left.
	 */
	void showTokens() {
		DataModel2 dm = AppContext.getDM();
		// Old labels go first so none from a previous model remain. With no keys the loop never
		// runs, getKey(0) is not called and the preferred height is 0.
		tokenArea.removeAll();
		int rows = 0;
		for (List<DataModel2.Token> tokens : dm.tokens.values()) {
			for (DataModel2.Token token : tokens) {
				tokenArea.add(new TokenLabel2(token, !token.key.equals(dm.getKey(0)))).addMouseListener(highlighter);
			}
			rows = Math.max(rows, tokens.size());
		}
		// Left column, middle gap for the lines, right column; the height follows the longer text,
		// so 3 and 5 tokens give 5*HEIGHT.
		tokenArea.setPreferredSize(new Dimension(3 * TokenLabel2.WIDTH, rows * TokenLabel2.HEIGHT));
		tokenArea.revalidate();
		tokenArea.repaint();
	}

	/**
	 * Writes the alignments to the data model's alignment file, if New
	 * alignment has set one.
	 */
	private void save() {
		DataModel2 dm = AppContext.getDM();
		// Without a file nothing changes, not even the status line.
		if (dm.getAlignmentFile() == null) {
			return;
		}
		try {
			XMLWriter.writeAlignmentFile(dm.getAlignmentFile());
			// saved turns true only after the write returns, so after an exception closing still
			// asks first.
			dm.saved = true;
			setStatusText("Saved.");
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), "Save error", JOptionPane.ERROR_MESSAGE);
			setStatusText("Save error.");
		}
	}

	private static int nodeX(DataModel2.Token token) {
		return token.key.equals(AppContext.getDM().getKey(0)) ? token.x + TokenLabel2.WIDTH : token.x;
	}

	/**
	 * Sets the token's own label, then every token of each of its alignments, the token included;
	 * it relies on the labels that showTokens made.
	 */
	private static void highlight(DataModel2.Token token, boolean highlighted) {
		token.tokenLabel.setHighlighted(highlighted);
		for (DataModel2.Alignment alignment : token.alignments) {
			for (DataModel2.Token aligned : alignment.getTokens()) {
				aligned.tokenLabel.setHighlighted(highlighted);
			}
		}
	}

	public void setCmdInputFieldEnabled(boolean enabled) {
		cmdInputField.setEnabled(enabled);
	}

	public void setStatusText(String text) {
		statusLabel.setText(text);
	}
}
