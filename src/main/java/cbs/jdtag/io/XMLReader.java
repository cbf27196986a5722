package cbs.jdtag.io;

import cbs.jdtag.AppContext;
import cbs.jdtag.DataModel2;
import cbs.jdtag.TokenLabel2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads DTAG token files: each <code>&lt;W ...&gt;text&lt;/W&gt;</code>
 * element is one token. The elements may stand without a root element.
 */
public class XMLReader {

	private final static transient Logger LOGGER = Logger.getLogger(XMLReader.class.getName());

	/**
	 * Adds the tokens of a token file to the data model under the given key,
	 * with the ids 0, 1, 2... in file order, and places them in the key's
	 * column of the token area: the first key left, the second right.
	 *
	 * @param uri
	 *            the token file
	 * @param key
	 *            the key that the tokens get
	 * @param unused
	 *            not read
	 * @throws Exception
	 *             if the file can't be read or is not well-formed
	 */
	public static void parseTokenFile(URI uri, String key, String unused) throws Exception {
		// The key must have been added with addKey. Its list is appended to, so ids continue from
		// its current size.
		DataModel2 dm = AppContext.getDM();
		List<DataModel2.Token> tokens = dm.tokens.get(key);
		// First key in column 0, others in column 2; column 1 is left for the alignment lines.
		int x = key.equals(dm.getKey(0)) ? 0 : 2 * TokenLabel2.WIDTH;
		// The wrapper root makes a file of bare W elements one well-formed document. It adds no
		// line break, so locator line numbers match the file's own. A file that begins with an XML
		// declaration is refused, as the declaration then follows a start tag.
		try (InputStream in = new SequenceInputStream(Collections.enumeration(Arrays.asList(
				new ByteArrayInputStream("<DTAGtext>".getBytes()), new FileInputStream(new File(uri)),
				new ByteArrayInputStream("</DTAGtext>".getBytes()))))) {
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
				private Locator locator;
				private DataModel2.Token token;

				@Override
				public void setDocumentLocator(Locator locator) {
					this.locator = locator;
				}

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					if (qName.equals("W")) {
						token = new DataModel2.Token();
						token.key = key;
						// The id is the count read so far: 0, 1, 2 in file order.
						token.id = tokens.size();
						token.lineNumber = locator.getLineNumber();
						token.text = "";
						token.x = x;
						// For example, the token with id 2 sits at y = 2 * HEIGHT.
						token.y = token.id * TokenLabel2.HEIGHT;
					}
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					if (token != null) {
						// Text can arrive in several chunks, so it is appended; text outside W is
						// dropped, since token is null there.
						token.text += new String(ch, start, length);
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					if (qName.equals("W")) {
						// A token is stored only at its end tag. Tokens read before a parse error
						// stay in the list.
						tokens.add(token);
						token = null;
					}
				}
			});
		}
		// The path is recorded only after the whole file has parsed.
		dm.tokenFiles.put(key, new File(uri).getPath());
		LOGGER.log(Level.FINE, "Read {0} tokens of key \"{1}\" from {2}.", new Object[]{tokens.size(), key, uri});
	}
}
