/*
 * Exercises the program end to end through its window and dialog. Before each test a fresh
 * MainView is made, two three-token files are written to a temporary folder, NewAlignmentDialog's
 * fields are filled and its button clicked, and showTokens lays out the labels. Tests then type
 * commands and read the status label. dm is the same model object in every test, since AppContext
 * holds one static instance.
 */
package cbs.jdtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cbs.jdtag.io.XMLReader;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;

/**
 * Drives jdtag through its main window and its dialog, on two small token files.
 */
public class JdtagTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final DataModel2 dm = AppContext.getDM();

	private File tokenFile(String name, String content) throws Exception {
		return Files.writeString(folder.getRoot().toPath().resolve(name), content).toFile();
	}

	/** Types a command into the main window's command field, as the user does. */
	private String type(String cmd) {
		AppContext.mainView.cmdInputField.setText(cmd);
		AppContext.mainView.cmdInputField.postActionEvent();
		return AppContext.mainView.statusLabel.getText();
	}

	/** New alignment, through the dialog's own fields and OK button. */
	@Before
	public void newAlignment() throws Exception {
		AppContext.mainView = new MainView();
		File src = tokenFile("text.da", "<W>Der</W>\n<W>Hund</W>\n<W>bellt</W>\n");
		File tgt = tokenFile("text.en", "<W>The</W>\n<W>dog</W>\n<W>barks</W>\n");
		// Indices 2, 3 and 6 depend on the order in which the dialog adds its components; the
		// tests expect the first file under key a and the second under key b.
		Component[] c = new NewAlignmentDialog().getContentPane().getComponents();
		((JTextField) c[2]).setText(src.getPath());
		((JTextField) c[3]).setText(tgt.getPath());
		((JButton) c[6]).doClick();
		AppContext.mainView.showTokens();
	}

	@Test
	public void newAlignmentLoadsBothTokenFiles() {
		// The alignment file is expected beside the token files, named text.atag.
		File atag = new File(folder.getRoot(), "text.atag");
		assertEquals(atag, dm.getAlignmentFile());
		assertEquals("jdtag: " + atag, AppContext.mainView.getTitle());
		assertEquals("Files loaded.", AppContext.mainView.statusLabel.getText());
		assertEquals(3, dm.tokens.get("a").size());
		DataModel2.Token b1 = dm.getTokenById("b", 1);
		assertEquals("dog", b1.text);
		assertEquals(2, b1.lineNumber);
		assertSame(AppContext.mainView.tokenArea, b1.tokenLabel.getParent());
		assertEquals(new Point(2 * TokenLabel2.WIDTH, TokenLabel2.HEIGHT), b1.tokenLabel.getLocation());
	}

	@Test(expected = SAXParseException.class)
	public void malformedTokenFileIsRefused() throws Exception {
		// The second W is never closed, so the parser's exception reaches the caller unchanged.
		XMLReader.parseTokenFile(tokenFile("bad.da", "<W>Der</W>\n<W>Hund\n").toURI(), "a", "");
	}

	@Test
	public void typedAlignmentIsAddedRemovedOrRefused() {
		DataModel2.Token a0 = dm.getTokenById("a", 0);
		// The same command toggles: first it adds, then it removes from the model and from both
		// tokens; out-of-range ids and unknown keys are refused without change.
		assertEquals("Alignment added.", type("a0 b1"));
		assertEquals(1, dm.alignments.size());
		assertEquals(dm.alignments, a0.alignments);
		assertEquals("Alignment removed.", type("a0 b1"));
		assertTrue(dm.alignments.isEmpty());
		assertTrue(a0.alignments.isEmpty() && dm.getTokenById("b", 1).alignments.isEmpty());
		assertEquals("Illegal input!", type("a0 b99"));
		assertEquals("Illegal input!", type("x1 y2"));
		assertTrue(dm.alignments.isEmpty());
		assertTrue(a0.alignments.isEmpty());
	}

	@Test
	public void pointingAtTokenHighlightsAlignedTokens() {
		// One alignment of a0 and a1 with b2: entering a0's label lights a1 and b2 through it, but
		// not b0.
		type("a0a1 b2");
		TokenLabel2 label = dm.getTokenById("a", 0).tokenLabel;
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
		assertTrue(dm.getTokenById("a", 1).highlighted && dm.getTokenById("b", 2).highlighted);
		assertFalse(dm.getTokenById("b", 0).highlighted);
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
		assertFalse(dm.getTokenById("b", 2).highlighted);
	}

	@Test
	public void saveWritesAlignmentFile() throws Exception {
		type("a0 b1");
		type("a1a2 b0");
		// The third command removes the first alignment again, so only a1a2 to b0 is written.
		type("a0 b1");
		assertFalse(dm.saved);
		AppContext.mainView.saveItem.doClick();
		assertTrue(dm.saved);
		assertEquals("Saved.", AppContext.mainView.statusLabel.getText());
		assertEquals("<DTAGalign>\n"
				+ "  <alignFile key=\"a\" href=\"" + new File(folder.getRoot(), "text.da") + "\"/>\n"
				+ "  <alignFile key=\"b\" href=\"" + new File(folder.getRoot(), "text.en") + "\"/>\n"
				+ "  <align out=\"a1a2\" in=\"b0\"/>\n"
				+ "</DTAGalign>\n", Files.readString(dm.getAlignmentFile().toPath()));
	}
}
