/*
 * A QuizForm subclass that the trial gate shows with the registration code and a numeric key
 * field. It overrides processAnswer to check the key on any OK command and returnToMenu to go to
 * the main menu rather than the quiz. A valid key unlocks the app.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Registration form for purchasing activation key
 *
 */
final class RegistrationForm extends QuizForm {
    private TextField keyField = null;

    RegistrationForm(Displayable back, AppConfig config) {
	// The "Registration" title avoids the help branch in commandAction, and the inherited
	// constructor adds the back and OK commands.
	super("Registration", back, config, -1 /* invalid mode */);
	StringBuffer sb = new StringBuffer(130);
	sb
	    .append("Please purchase the software at http://trainer.example/reg. Registration Code is: ")
	    .append(config.getRegistrationCode());

	keyField = new TextField("Access Key: ", null, 8, TextField.NUMERIC);

	super.append(sb.toString());
	super.append(keyField);
    }

    /* inheritDoc */
    final void processAnswer(Command cmd) {
	String inputKey = keyField.getString();
	// An invalid key shows an alert with no back screen, and the registration form stays open.
	if (super.config.isValidKey(inputKey)) {
	    super.config.activate();
	    // The alert leads to the main menu, leaving the quiz that opened this form.
	    MathTrickMIDlet.showAlert("", "Thank your for registering.", 1000,
		    AlertType.CONFIRMATION, MathTrickMIDlet.mainMenu);
	} else
	    MathTrickMIDlet.showInfo("Invalid Access Key", null);
    }

    /* inheritDoc */
    final void returnToMenu() {
	// Clears the answered count as QuizForm does, so the gate does not fire again at once.
	super.config.wrongAnswers = 0;
	Display.getDisplay(MathTrickMIDlet.midlet).setCurrent(
	    MathTrickMIDlet.mainMenu);
    }
}
