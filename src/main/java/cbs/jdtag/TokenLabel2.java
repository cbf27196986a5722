/*
 * A transparent panel that shows one token as a single row: line number, text, and a node label
 * made of key plus id. It is placed at the token's stored x and y. The constructor links the token
 * back to this panel through token.tokenLabel. setHighlighted keeps the token's highlighted flag
 * and the label colours in step. With posLeft the row is mirrored, so the node label sits on the
 * left instead of the right.
 */
package cbs.jdtag;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel is displayed for each token. It contains the line number, the 
 * text and the node id.
 */
public class TokenLabel2 extends JPanel {

	private static final long serialVersionUID = 7652782745984464865L;
	/**
	 * Size of every token panel in pixels. The minimum widths below come from integer division:
	 * 250/6 = 41 for the line number and 250/5 = 50 for the node label.
	 */
	public static int WIDTH = 250, HEIGHT = 15;

	private DataModel2.Token token;
	
	private JLabel lineNumberLabel;
	private JLabel textLabel;
	private JLabel nodeLabel;
	
	public TokenLabel2(DataModel2.Token token) {
		this(token,false);
	}

	/**
	 * Initializes the label for the token and places it at the
	 * coordinates of the token.
	 * 
	 * @param token
	 *            token
	 * @param posLeft
	 *            whether the node id is shown on the left side
	 */
	public TokenLabel2(DataModel2.Token token, boolean posLeft) {
		
		super();
		
		this.token = token;

		lineNumberLabel = new JLabel(token.lineNumber + ".");
		textLabel = new JLabel(token.text);
		// Key "a" and id 40 give " a40 ", the same form typed as a node in the command input.
		nodeLabel = new JLabel(" " + token.key + token.id + " ");

		// Gives code that holds only the token a way to reach its panel.
		token.tokenLabel = this;

		nodeLabel.setBorder(BorderFactory.createLineBorder(Color.WHITE));
		
		setOpaque(false);
		
		// Size and location are set directly, placing the panel at the token's coordinates rather
		// than leaving them to a layout.
		setSize(WIDTH, HEIGHT);
		lineNumberLabel.setMinimumSize(new Dimension(WIDTH/6, lineNumberLabel.getMinimumSize().height));
		nodeLabel.setMinimumSize(new Dimension(WIDTH/5, nodeLabel.getMinimumSize().height));
		setLocation(token.x, token.y);
		setLayout(new GridBagLayout());

		if (posLeft) {
			nodeLabel.setHorizontalAlignment(JLabel.LEFT);
			textLabel.setHorizontalAlignment(JLabel.LEFT);
			lineNumberLabel.setHorizontalAlignment(JLabel.RIGHT);
			add(nodeLabel, getGbc(0,0,0,0));
			// The text is the only cell with weight 1 and 5-pixel side insets, so it takes all the
			// spare width between the two fixed side labels.
			add(textLabel, getGbc(1,1,5,5));
			add(lineNumberLabel, getGbc(2,0,0,0));

		} else {
			nodeLabel.setHorizontalAlignment(JLabel.RIGHT);
			textLabel.setHorizontalAlignment(JLabel.RIGHT);
			lineNumberLabel.setHorizontalAlignment(JLabel.RIGHT);
			add(lineNumberLabel, getGbc(0,0,0,0));
			add(textLabel, getGbc(1,1,5,5));
			add(nodeLabel, getGbc(2,0,0,0));
		}

	}

	public DataModel2.Token getToken() {
		return token;
	}

	public void setHighlighted(boolean highlighted) {
		// The token's flag is set first so the model state matches the colours applied below.
		token.highlighted = highlighted;

		if (highlighted) {
			lineNumberLabel.setForeground(Color.BLUE);
			textLabel.setForeground(Color.BLUE);
			nodeLabel.setForeground(Color.BLUE);
		} else {
			lineNumberLabel.setForeground(Color.BLACK);
			textLabel.setForeground(Color.BLACK);
			nodeLabel.setForeground(Color.BLACK);
		}

	}

	/**
	 * Every cell sits in row 0 and fills its area; only column, weight and side insets vary.
	 */
	private GridBagConstraints getGbc(int gridx, float weightx, int insetLeft, int insetRight) {

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = weightx;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = gridx;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, insetLeft, 0, insetRight);

		return gbc;
	}

	private String getNrString(int nr) {
		if (nr == 0) {
			return "__0.";
		} else if (nr < 0) {
			return "ERROR";
		} else {
			int nrLength = (int) (Math.log10(nr) + 1);
			StringBuffer sb = new StringBuffer(5);
			sb.append(" ");
			for (int i = 0; i < 3 - nrLength; i++) {
				sb.append("_");
			}
			sb.append(nr);
			sb.append(".");
			return sb.toString();
		}
	}

}
