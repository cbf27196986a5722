package cbs.jdtag;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The data model: the tokens of each key (one key a text) and the token file
 * that they were read from, the alignments between them and the alignment
 * file that they are saved to.
 */
public class DataModel2 {

	/**
	 * A token of a token file.
	 */
	public static class Token {
		/**
		 * The id equals the token's index in its key's list, which getTokenById relies on.
		 */
		public String key;
		public int id;
		public int lineNumber;
		public String text;
		public int x, y;
		public boolean highlighted;
		public TokenLabel2 tokenLabel;
		/**
		 * The alignments this token is in; alignmentRemove drops them from here as well as from
		 * the model.
		 */
		public final List<Alignment> alignments = new ArrayList<>();
	}

	/**
	 * An alignment of one or several source tokens with one or several
	 * target tokens. Two alignments with the same tokens are equal.
	 */
	public class Alignment {
		/**
		 * Inner class, so an instance belongs to a DataModel2. The insertion order of these sets
		 * fixes the order of node ids written out, and adding a token twice keeps one.
		 */
		public final Set<Token> srcTokens = new LinkedHashSet<>();
		public final Set<Token> tgtTokens = new LinkedHashSet<>();

		public void addSrcToken(Token token) {
			srcTokens.add(Objects.requireNonNull(token));
		}

		public void addTgtToken(Token token) {
			tgtTokens.add(Objects.requireNonNull(token));
		}

		/** The source tokens, then the target tokens. */
		public List<Token> getTokens() {
			List<Token> all = new ArrayList<>(srcTokens);
			all.addAll(tgtTokens);
			return all;
		}

		/**
		 * Equality ignores order: {a1, a2} with {b0} equals {a2, a1} with {b0}. Tokens themselves
		 * compare by identity.
		 */
		@Override
		public boolean equals(Object o) {
			return o instanceof Alignment && srcTokens.equals(((Alignment) o).srcTokens)
					&& tgtTokens.equals(((Alignment) o).tgtTokens);
		}

		@Override
		public int hashCode() {
			return Objects.hash(srcTokens, tgtTokens);
		}
	}

	/** The tokens of each key, in the order the keys were added. */
	public final Map<String, List<Token>> tokens = new LinkedHashMap<>();

	/** The token file of each key. */
	public final Map<String, String> tokenFiles = new LinkedHashMap<>();

	public final List<Alignment> alignments = new ArrayList<>();

	public boolean saved = true;

	private File alignmentFile;

	public void reset() {
		tokens.clear();
		tokenFiles.clear();
		alignments.clear();
		alignmentFile = null;
		saved = true;
	}

	public void addKey(String key) {
		// An existing key gets a fresh empty list but keeps its place in the key order.
		tokens.put(key, new ArrayList<>());
	}

	public String getKey(int index) {
		// Copies the keys on each call; index 0 is the first key added.
		return new ArrayList<>(tokens.keySet()).get(index);
	}

	public Token getTokenById(String key, int id) {
		List<Token> list = tokens.get(key);
		// An id past the end gives null; an unknown key throws NullPointerException.
		return id < list.size() ? list.get(id) : null;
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

	/** Removes the alignment equal to this one, from the model and from its tokens. */
	public void alignmentRemove(Alignment alignment) {
		// Removes the first stored alignment equal to the argument, which need not be the same
		// object.
		alignments.remove(alignment);
		for (Token token : alignment.getTokens()) {
			token.alignments.removeIf(alignment::equals);
		}
	}
}
