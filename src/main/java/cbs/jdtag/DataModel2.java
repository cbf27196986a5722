package cbs.jdtag;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data model: the tokens of each key (one key a text), the alignments
 * between them and the alignment file that they belong to.
 */
public class DataModel2 {

	/**
	 * A token of a token file.
	 */
	public static class Token {
		public String key;
		public int id;
		public int lineNumber;
		public String text;
		public int x, y;
		public boolean highlighted;
		public TokenLabel2 tokenLabel;
		public final List<Alignment> alignments = new ArrayList<>();
	}

	/**
	 * An alignment of one or several source tokens with one or several
	 * target tokens.
	 */
	public class Alignment {
		public final Set<Token> srcTokens = new LinkedHashSet<>();
		public final Set<Token> tgtTokens = new LinkedHashSet<>();

		public void addSrcToken(Token token) {
			srcTokens.add(token);
		}

		public void addTgtToken(Token token) {
			tgtTokens.add(token);
		}
	}

	/** The tokens of each key, in the order the keys were added. */
	public final Map<String, List<Token>> tokens = new LinkedHashMap<>();

	public final List<Alignment> alignments = new ArrayList<>();

	public boolean saved = true;

	private File alignmentFile;

	public void reset() {
		tokens.clear();
		alignments.clear();
		alignmentFile = null;
		saved = true;
	}

	public void addKey(String key) {
		tokens.put(key, new ArrayList<>());
	}

	public String getKey(int index) {
		return new ArrayList<>(tokens.keySet()).get(index);
	}

	public Token getTokenById(String key, int id) {
		return tokens.get(key).get(id);
	}

	public void setAlignmentFile(File file) {
		alignmentFile = file;
	}

	public File getAlignmentFile() {
		return alignmentFile;
	}

	public boolean alignmentContains(Alignment alignment) {
		return alignments.contains(alignment);
	}

	public void alignmentAdd(Alignment alignment) {
		alignments.add(alignment);
	}

	public void alignmentRemove(Alignment alignment) {
		alignments.remove(alignment);
	}
}
