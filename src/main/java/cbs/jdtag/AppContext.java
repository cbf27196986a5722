package cbs.jdtag;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Holds what the whole program shares: the main window, the data model,
 * the window icon and the folder that the file chooser opens in.
 */
public class AppContext {

	/**
	 * Null until main or a test assigns it.
	 */
	public static MainView mainView;

	private static final DataModel2 dm = new DataModel2();

	/**
	 * Loaded once, at class initialization, from icon.png beside this class in its package.
	 */
	private static final Image icon = new ImageIcon(AppContext.class.getResource("icon.png")).getImage();

	/**
	 * Starts at the user's home folder.
	 */
	private static String recentlyUsedDir = System.getProperty("user.home");

	public static DataModel2 getDM() {
		return dm;
	}

	public static Image getIcon() {
		return icon;
	}

	public static String getRecentlyUsedDir() {
		return recentlyUsedDir;
	}

	public static void setRecentlyUsedDir(String dir) {
		recentlyUsedDir = dir;
	}
}
