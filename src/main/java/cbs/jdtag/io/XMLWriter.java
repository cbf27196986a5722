/*
 * Writes the model's alignments through a StAX writer into a UTF-8 file: one DTAGalign root, first
 * an alignFile for each key in tokenFiles order, then an align for each alignment. Each element
 * goes on its own line indented two spaces, and no XML declaration is written.
 */
package cbs.jdtag.io;

import cbs.jdtag.AppContext;
import cbs.jdtag.DataModel2;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the alignments of the data model to an alignment file in DTAG's
 * plain <code>.atag</code> form: one <code>alignFile</code> a key with its
 * token file, one <code>align</code> an alignment.
 */
public class XMLWriter {

	public static void writeAlignmentFile(File file) throws Exception {
		DataModel2 dm = AppContext.getDM();
		try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
			XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
			xml.writeStartElement("DTAGalign");
			for (Map.Entry<String, String> tokenFile : dm.tokenFiles.entrySet()) {
				xml.writeCharacters("\n  ");
				xml.writeEmptyElement("alignFile");
				xml.writeAttribute("key", tokenFile.getKey());
				xml.writeAttribute("href", tokenFile.getValue());
			}
			for (DataModel2.Alignment alignment : dm.alignments) {
				xml.writeCharacters("\n  ");
				xml.writeEmptyElement("align");
				xml.writeAttribute("out", nodeIds(alignment.srcTokens));
				xml.writeAttribute("in", nodeIds(alignment.tgtTokens));
			}
			xml.writeCharacters("\n");
			xml.writeEndElement();
			xml.writeCharacters("\n");
			xml.close();
		}
	}

	/**
	 * Joins key and id with no separator, so source tokens a1 and a2 give out="a1a2"; an empty set
	 * gives an empty attribute.
	 */
	private static String nodeIds(Collection<DataModel2.Token> tokens) {
		StringBuilder sb = new StringBuilder();
		for (DataModel2.Token token : tokens) {
			sb.append(token.key).append(token.id);
		}
		return sb.toString();
	}
}
