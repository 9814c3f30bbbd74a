/*
 * Starts the app through Phone, checks the five main menu items in order, then sends exitCmd and
 * expects MathTrickMIDlet.midlet to become null.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsTheMainMenuAndExitEndsTheMidlet() throws Exception {
	Phone.start();
	MenuList menu = MathTrickMIDlet.mainMenu;
	String[] items = new String[menu.size()];
	for (int i = 0; i < items.length; i++)
	    items[i] = menu.getString(i);
	assertArrayEquals(new String[] { "Run", "Level", "Signed", "Mode", "Help" }, items);

	menu.commandAction(AppConfig.exitCmd, menu);
	assertNull(MathTrickMIDlet.midlet);
    }
}
