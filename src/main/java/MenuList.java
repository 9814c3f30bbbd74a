/*
 * One List class serves as every menu, and the identity of its items array decides which menu it
 * acts as. The OK command runs selectItem, which opens a submenu, a quiz or help, or writes a
 * chosen level, sign mode or input mode into the shared AppConfig. After a setting is written, an
 * info alert returns to the parent screen. The BACK command shows backScreen, or quits the MIDlet
 * when there is none, as on the main menu. Each submenu is built fresh with the current list as
 * its back screen.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Menu base class.
 */
final class MenuList extends List implements CommandListener {
    /** back screen to go back */
    Displayable backScreen;
    /** user configuration */
    AppConfig config;
    /** list of items this MenuList contains */
    String[] items;

    /**
     * strArray must be one of the AppConfig arrays itself, not a copy, or selectItem matches no
     * branch and does nothing.
     */
    MenuList(String listName, String[] strArray, Displayable d, AppConfig config,
	    Command back) {
	super(listName, Choice.IMPLICIT, strArray, null);
	setup(d, config, back);
	items = strArray;
    }

    /** initialize visual elements */
    private void setup(Displayable d, AppConfig config, Command back) {
	backScreen = d;
	// In an IMPLICIT list, selection fires List.SELECT_COMMAND, whose type is SCREEN, so
	// commandAction ignores it and the user must press OK.
	super.setCommandListener(this);

	// The main menu is given exitCmd and submenus get backCmd; both are BACK type, so goBack
	// handles either.
	if (back != null)
	    super.addCommand(back);

	super.addCommand(AppConfig.okCmd);
	this.config = config;
    }

    /* InheritDoc */
    public final void commandAction(Command c, Displayable d) {
	try {
	    if (c.getCommandType() == Command.OK) {
		selectItem();
	    } else if (c.getCommandType() == Command.BACK) {
		goBack();
	    }
	} catch (Throwable t) {
	    // On the main menu backScreen is null, so the error alert is shown with no screen to
	    // return to.
	    MathTrickMIDlet.showError(t, backScreen);
	}
    }

    // ----------------- Start Helper methods -----------------
    /** OK command has been called on a selected item */
    final void selectItem() throws Exception {
	// Every AppConfig array is non-empty, so an index of -1 is not expected here.
	int index = super.getSelectedIndex(); // return -1 if the list is empty
	if (AppConfig.mainItems == items) {
	    switch (index) {
		case 0:
		    openSubList(AppConfig.mainItems[index], AppConfig.topics);
		    break;
		case 1:
		    // Preselects the stored level so the new list shows the current setting.
		    openSubList(AppConfig.mainItems[index], AppConfig.levels).setSelectedIndex(config
			    .getLevel(), true);
		    break;
		case 2:
		    openSubList(AppConfig.mainItems[index], AppConfig.signModes).setSelectedIndex(config
			    .getSignMode(), true);
		    break;
		case 3:
		    openSubList(AppConfig.mainItems[index], AppConfig.modes)
			.setSelectedIndex(config.getInputMode(), true);
		    break;
		case 4:
		    // Mode -1 makes no quiz; QuizForm returns to this menu on any command because the
		    // title is "Help".
		    QuizForm help = new QuizForm("Help", this, this.config,
			    -1);
		    help
			.append("For questions or suggestions, please contact feedback@trainer.example \n\nJane Doe \u00A9 2004");
		    Display.getDisplay(MathTrickMIDlet.midlet).setCurrent(
			help);
		    break;
	    }

	} else if (AppConfig.topics == items) {
	    // The last topic, index 8, opens the divisibility submenu; there, index i becomes mode 10
	    // + i, e.g. "Divisible by 7" at 4 is mode 14.
	    if (index == AppConfig.topics.length - 1) { // divisibility Rules
		openSubList(AppConfig.topics[index], AppConfig.divisibleItems);
	    } else
		openQuiz(AppConfig.topics[index], index);
	} else if (AppConfig.divisibleItems == items)
	    openQuiz(AppConfig.divisibleItems[index], 10 + index);
	else if (AppConfig.levels == items) {
	    // QuizForm reads the level only in its constructor, so the change affects quizzes opened
	    // afterwards.
	    config.setLevel(index);
	    // The alert returns to backScreen, the main menu, so the settings list is left behind.
	    MathTrickMIDlet.showInfo(AppConfig.levels[index] + " selected.", backScreen);
	} else if (AppConfig.signModes == items) {
	    config.setSignMode(index);
	    MathTrickMIDlet.showInfo(AppConfig.signModes[index] + " selected.", backScreen);
	} else if (AppConfig.modes == items) {
	    config.setInputMode(index);
	    MathTrickMIDlet.showInfo(AppConfig.modes[index] + " selected.", backScreen);
	}
    }

    /** create and switch to a sub-menu */
    private MenuList openSubList(String listName, String[] strArray) {
	MenuList subList = new MenuList(listName, strArray, this, config,
		AppConfig.backCmd);
	Display.getDisplay(MathTrickMIDlet.midlet).setCurrent(subList);
	return subList;
    }

    /** create and switch to a quiz screen */
    private void openQuiz(String quizType, int mode) {
	// The first screen is filled before the form is made current.
	QuizForm quiz = new QuizForm(quizType, this, config, mode);
	quiz.startQuiz();
	Display.getDisplay(MathTrickMIDlet.midlet).setCurrent(quiz);
    }

    final void goBack() throws Exception {
	if (backScreen == null) {
	    MathTrickMIDlet.quit();
	} else
	    Display.getDisplay(MathTrickMIDlet.midlet).setCurrent(backScreen);
    }
}
