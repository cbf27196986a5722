package cbs.jdtag;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The main window: the File menu, the token area with the tokens of both
 * texts, the command input field and the status line.
 */
public class MainView extends JFrame {

	private static final long serialVersionUID = 1L;

	final JPanel tokenArea = new JPanel(null);

	private final JTextField cmdInputField = new JTextField();

	final JLabel statusLabel = new JLabel(" ");

	public MainView() {
		super("jdtag");
		setIconImage(AppContext.getIcon());
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		JMenuItem newItem = new JMenuItem("New alignment...");
		newItem.addActionListener(e -> {
			new NewAlignmentDialog().setVisible(true);
			if (!cmdInputField.isEnabled()) {
				AppContext.getDM().reset(); // drops what a failed load left
			}
			showTokens();
		});
		JMenu fileMenu = new JMenu("File");
		fileMenu.add(newItem);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		setJMenuBar(menuBar);

		cmdInputField.setEnabled(false);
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
		tokenArea.removeAll();
		int rows = 0;
		for (List<DataModel2.Token> tokens : dm.tokens.values()) {
			for (DataModel2.Token token : tokens) {
				tokenArea.add(new TokenLabel2(token, !token.key.equals(dm.getKey(0))));
			}
			rows = Math.max(rows, tokens.size());
		}
		tokenArea.setPreferredSize(new Dimension(3 * TokenLabel2.WIDTH, rows * TokenLabel2.HEIGHT));
		tokenArea.revalidate();
		tokenArea.repaint();
	}

	public void setCmdInputFieldEnabled(boolean enabled) {
		cmdInputField.setEnabled(enabled);
	}

	public void setStatusText(String text) {
		statusLabel.setText(text);
	}
}
