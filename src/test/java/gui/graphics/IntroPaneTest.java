/*
 * Checks that the pane shows the saved server address and that its save button stores a typed
 * address in Config; localhost is restored afterwards.
 */
package gui.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import config.Config;

class IntroPaneTest {

	@Test
	void saveStoresTheServerAddressThatJoinLooksUp() {
		IntroPane pane = new IntroPane();
		assertEquals(Config.getServerIP(), pane.textField.getText());
		try {
			pane.textField.setText("gameserver");
			pane.saveButton.doClick();
			assertEquals("gameserver", Config.getServerIP());
		} finally {
			Config.setServerIP("localhost");
		}
	}
}
