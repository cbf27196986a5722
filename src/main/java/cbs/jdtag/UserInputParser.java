package cbs.jdtag;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Parses the user input. Checks if the input is a valid
 * alignment between one or several nodes of the source graph
 * and one or several nodes of the target graph, or between two
 * nodes of the same graph. Example with the keys "a" and "b":
 * <pre>a40 b23</pre> for a one on one alignment.
 * <pre>a40a41 b23</pre> for a two on one alignment.
 * An alignment that already exists is removed.
 */
public class UserInputParser {

	private final static transient Logger LOGGER = Logger.getLogger(UserInputParser.class.getName());
	
	/**
	 * Patterns are tried in order: two nodes of the first graph, two of the second, then one or
	 * more first-graph nodes, whitespace, and one or more second-graph nodes. So "b23 a40" matches
	 * none. The keys are placed into the regex unescaped.
	 */
	public static void parse(String cmd) {
		DataModel2 dm = AppContext.getDM();
		LOGGER.log(Level.FINE, "Invoked for \"{0}\"....", cmd);
		try {
			if (cmd.matches("(" + dm.getKey(0) + "[0-9]+)" + "\\s" + "(" + dm.getKey(0) + "[0-9]+)")) {
				doWork(cmd, dm.getKey(0), dm.getKey(0));
			} else if (cmd.matches("(" + dm.getKey(1) + "[0-9]+)" + "\\s" + "(" + dm.getKey(1) + "[0-9]+)")) {
				doWork(cmd, dm.getKey(1), dm.getKey(1));
			} else if (cmd.matches("(" + dm.getKey(0) + "[0-9]+)+" + "\\s" + "(" + dm.getKey(1) + "[0-9]+)+")) {
				doWork(cmd, dm.getKey(0), dm.getKey(1));
			} else {
				LOGGER.log(Level.FINE, "Illegal input \"{0}\"!", cmd);
				AppContext.mainView.setStatusText("Illegal input!");
			}
		} catch (NullPointerException e) {
			LOGGER.log(Level.FINE, "Illegal input \"{0}\"!", cmd);
			AppContext.mainView.setStatusText("Illegal input!");
		}

	}

	private static void doWork(String cmd, String srcKey, String tgtKey) {
		DataModel2 dm = AppContext.getDM();
		LOGGER.log(Level.FINE, "Doing work for: cmd=\"{0}\", src key=\"{1}\", tgt key=\"{2}\"....", new Object[]{cmd, srcKey, tgtKey});
		String[] blocks = cmd.split(" ");
		DataModel2.Alignment alignment = dm.new Alignment();

		// Splitting "a40a41" on the key gives "", "40", "41", which is why the loop starts at 1.
		String[] nodes = blocks[0].split(srcKey);
		for (int k = 1; k < nodes.length; k++) {
			DataModel2.Token token = dm.getTokenById(srcKey, Integer.valueOf(nodes[k].trim()));
			alignment.addSrcToken(token);
		}

		nodes = blocks[1].split(tgtKey);
		for (int k = 1; k < nodes.length; k++) {
			DataModel2.Token token = dm.getTokenById(tgtKey, Integer.valueOf(nodes[k].trim()));
			alignment.addTgtToken(token);
		}
		// only a whole alignment goes on its tokens
		for (DataModel2.Token token : alignment.getTokens()) {
			token.alignments.add(alignment);
		}

		// This is set before the toggle, so a removal also marks the model unsaved.
		dm.saved = false;

		if (dm.alignmentContains(alignment)) {
			dm.alignmentRemove(alignment);
			LOGGER.log(Level.FINE, "Alignment removed \"{0}\".", cmd);
			AppContext.mainView.setStatusText("Alignment removed.");
		} else {
			dm.alignmentAdd(alignment);
			LOGGER.log(Level.FINE, "Alignment added \"{0}\".", cmd);
			AppContext.mainView.setStatusText("Alignment added.");
		}
	}
}
