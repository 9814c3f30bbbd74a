import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Drives MathTrickMIDlet in MicroEmulator's headless launcher as the phone user does.
 */
final class Phone {
    /** starts the MIDlet in this JVM and waits for the main menu */
    static void start() throws Exception {
	// The system class loader makes the app use the same classes as the tests, so statics such as
	// MathTrickMIDlet.midlet are shared; "--rms memory" keeps record stores in memory.
	org.microemu.app.Headless.main(new String[] { "--usesystemclassloader",
		"--rms", "memory", "MathTrickMIDlet" });
	awaitMainMenu();
    }

    /** waits until the main menu of the latest start shows */
    static void awaitMainMenu() throws InterruptedException {
	// Polls every 25 ms, up to 400 times, i.e. about 10 seconds.
	for (int i = 0; i < 400 && current() != MathTrickMIDlet.mainMenu; i++)
	    Thread.sleep(25);
	assertTrue(current() == MathTrickMIDlet.mainMenu);
    }

    static Displayable current() {
	return Display.getDisplay(MathTrickMIDlet.midlet).getCurrent();
    }

    /** waits for the screen with that title; fails on an error alert */
    static Displayable await(String title) throws InterruptedException {
	for (int i = 0; i < 400; i++) {
	    Displayable d = current();
	    // The display may hold no screen yet, so null is skipped.
	    if (d != null && title.equals(d.getTitle()))
		return d;
	    failOnError(d);
	    Thread.sleep(25);
	}
	fail("no screen " + title + ", but " + current().getTitle());
	return null;
    }

    /** waits for an alert and returns its text */
    static String awaitAlert() throws InterruptedException {
	for (int i = 0; i < 400 && !(current() instanceof Alert); i++)
	    Thread.sleep(25);
	return ((Alert) current()).getString();
    }

    /** hands a command to a screen, as its soft key does */
    static void command(Displayable d, Command c) throws InterruptedException {
	((CommandListener) d).commandAction(c, d);
	failOnError(current());
    }

    /** fails with the text of the app's error alert, if that shows */
    private static void failOnError(Displayable d) {
	if (d instanceof Alert && "ERROR".equals(d.getTitle()))
	    fail(((Alert) d).getString());
    }

    /** selects an item of the list with that title and presses OK */
    static void choose(String title, int index) throws InterruptedException {
	javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) await(title);
	list.setSelectedIndex(index, true);
	command(list, AppConfig.okCmd);
    }

    /** the text that a form shows first */
    static String text(Displayable form) {
	// Item 0 of the form must be a StringItem.
	return ((StringItem) ((Form) form).get(0)).getText();
    }

    /** opens a topic of Run from the main menu, past the rules of Squares */
    static Form open(int topic) throws InterruptedException {
	choose("MathTrick Trainer", 0);
	choose("Run", topic);
	Form quiz = (Form) await(AppConfig.topics[topic]);
	// Squares first shows its rules; Practice moves on to the questions.
	if (topic == 7) {
	    assertTrue(text(quiz).startsWith("Remember:"));
	    command(quiz, AppConfig.practiceCmd);
	}
	return quiz;
    }

    /** leaves a quiz for the main menu */
    static void leave(Form quiz) throws InterruptedException {
	command(quiz, AppConfig.backCmd);
	// Back leaves the quiz for the Run list, and Back again returns to the main menu.
	command(await("Run"), AppConfig.backCmd);
	await("MathTrick Trainer");
    }

    /** prompts and shown answers of a topic in Basic Mode, two a visit, as a trial allows */
    static List<String[]> questions(int topic, int count) throws InterruptedException {
	List<String[]> seen = new ArrayList<String[]>();
	// Whole visits are taken, so a count of 3 returns 4 entries.
	while (seen.size() < count) {
	    Form quiz = open(topic);
	    for (int i = 0; i < 2; i++) {
		if (i > 0)
		    command(quiz, AppConfig.nextCmd);
		String prompt = text(quiz);
		command(quiz, AppConfig.answerCmd);
		seen.add(new String[] { prompt, text(quiz) });
	    }
	    leave(quiz);
	}
	return seen;
    }

    /** the whole numbers of a prompt, in order */
    static List<Integer> numbers(String prompt) {
	List<Integer> found = new ArrayList<Integer>();
	// A minus directly before a digit is read as a sign: "7-2" yields 7 and -2.
	Matcher m = Pattern.compile("-?\\d+").matcher(prompt);
	while (m.find())
	    found.add(Integer.valueOf(m.group()));
	return found;
    }

    /** the answer to a topic's question (10 + index for a divisibility rule), from its own numbers */
    static String expected(int topic, String prompt) {
	List<Integer> n = numbers(prompt);
	// With a single number b is 0, e.g. a square of a alone.
	int a = n.get(0), b = n.size() > 1 ? n.get(1) : 0;
	switch (topic) {
	    case 0:
		return String.valueOf(a + b);
	    case 1:
		return String.valueOf(a - b);
	    case 2:
		return String.valueOf(a * b);
	    case 3:
		// Java's % takes the sign of b: -7 % 3 is -1.
		return String.valueOf(b % a);
	    case 4:
		// Matches a op (b op c): "3*(4-6)" gives inner -2 and result -6.
		Matcher m = Pattern.compile("(-?\\d+)([-+*])\\((-?\\d+)([-+*])(-?\\d+)\\)").matcher(prompt);
		assertTrue(prompt, m.find());
		int inner = apply(m.group(4), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(5)));
		return String.valueOf(apply(m.group(2), Integer.parseInt(m.group(1)), inner));
	    case 5:
		// Three decimals rounded half up: 2/3 gives "0.667"; a b of 0 throws ArithmeticException.
		return new BigDecimal(a).divide(new BigDecimal(b), 3, RoundingMode.HALF_UP).toPlainString();
	    case 6:
		// Compares a/b with c/d as doubles: 1/2 against 2/4 gives "=".
		int order = Double.compare((double) a / b, (double) n.get(2) / n.get(3));
		return order > 0 ? ">" : order == 0 ? "=" : "<";
	    case 7:
		// With "difference" past the start the answer is |a² - b²|, e.g. 7 and 5 give 24;
		// otherwise a².
		return String.valueOf(prompt.indexOf("difference") > 0 ? Math.abs(a * a - b * b) : a * a);
	    default:
		return String.valueOf(a % b == 0);
	}
    }

    private static int apply(String op, int x, int y) {
	// Any sign other than - and + multiplies.
	return op.equals("-") ? x - y : op.equals("+") ? x + y : x * y;
    }
}
