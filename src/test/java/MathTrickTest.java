/*
 * Drives the app's screens as a user would, through Phone, and checks what they show. startPhone
 * launches the emulator once for the class, and startApp brings each test back to the main menu.
 * Tests pick menu items by list title and index, read the first item of a form, press commands,
 * and compare each shown answer with Phone.expected, which works the answer out from the prompt's
 * own numbers. The trial allows two questions a visit, so Phone.questions reopens a topic as often
 * as a count needs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of MathTrickMIDlet, each from a freshly started app, in its trial.
 */
public class MathTrickTest {
    @BeforeClass
    public static void startPhone() throws Exception {
	// Runs once, so every test shares the MIDlet that this start created.
	Phone.start();
    }

    @Before
    public void startApp() throws Exception {
	MathTrickMIDlet.midlet.startApp();
	// Waits up to 400 polls of 25 ms, about 10 seconds, for the main menu.
	Phone.awaitMainMenu();
    }

    /** picks item index of a setting of the main menu; the list reopens on it */
    private void set(int setting, int index, String name) throws Exception {
	// Setting 1 is Level, 2 is Signed and 3 is Mode; the second choose picks from the list titled
	// by mainItems[setting].
	Phone.choose("MathTrick Trainer", setting);
	Phone.choose(AppConfig.mainItems[setting], index);
	// For example, set(1, 2, "Hard") expects the alert "Hard selected.".
	assertEquals(name + " selected.", Phone.awaitAlert());
	Phone.choose("MathTrick Trainer", setting);
	// Reopening the list checks that the choice was kept as its selected index.
	javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) Phone.await(AppConfig.mainItems[setting]);
	assertEquals(index, list.getSelectedIndex());
	Phone.command(list, AppConfig.backCmd);
	Phone.await("MathTrick Trainer");
    }

    @Test
    public void levelSignedAndModeAreKeptAndTheQuizFollowsThem() throws Exception {
	set(1, 2, "Hard");
	set(2, 1, "Pos & Neg");
	boolean large = false, negative = false;
	for (String[] q : Phone.questions(2, 10))
	    for (int n : Phone.numbers(q[0])) {
		// The |= keeps a flag true once any number qualifies, and Math.abs makes -12 count as
		// large.
		large |= Math.abs(n) >= 10;
		negative |= n < 0;
	    }
	assertTrue("Hard draws factors past 9", large);
	assertTrue("Pos & Neg draws negative numbers", negative);

	set(3, 1, "Scoring Mode");
	Form quiz = Phone.open(0);
	// In Scoring Mode the quiz form's second item is a TextField for typed answers.
	assertEquals("Answer: ", ((TextField) quiz.get(1)).getLabel());
    }

    @Test
    public void basicModeShowsTheAnswerOfEachTopic() throws Exception {
	// Phone.open also steps past the "Remember:" screen that topic 7 shows first.
	for (int topic = 0; topic < 8; topic++) {
	    Form quiz = Phone.open(topic);
	    String prompt = Phone.text(quiz);
	    Phone.command(quiz, AppConfig.answerCmd);
	    // After answerCmd in Basic Mode the first item shows the answer in place of the prompt,
	    // which is kept as the failure message.
	    assertEquals(prompt, Phone.expected(topic, prompt), Phone.text(quiz));
	    Phone.leave(quiz);
	}
    }

    @Test
    public void remainderIsOfTheNumberThatTheOtherDivides() throws Exception {
	// The expected value is b % a, so prompt numbers 7 then 23 must show 23 % 7 = 2.
	for (String[] q : Phone.questions(3, 6))
	    assertEquals(q[0], Phone.expected(3, q[0]), q[1]);
    }

    @Test
    public void divisibilityRulesShowTheRuleThenAskForTheirDivisor() throws Exception {
	Phone.choose("MathTrick Trainer", 0);
	Phone.choose("Run", 8);
	// Item 8 of Run lists 11 rules, for the divisors 3 through 13.
	assertEquals(11, ((javax.microedition.lcdui.List) Phone.await("Divisibility Rules")).size());
	for (int i = 0; i < 11; i++) {
	    Phone.choose("Divisibility Rules", i);
	    Form quiz = (Form) Phone.await("Divisible by " + (3 + i));
	    assertEquals(AppConfig.divisibilityRules[i], Phone.text(quiz));
	    Phone.command(quiz, AppConfig.practiceCmd);
	    String prompt = Phone.text(quiz);
	    // The second number of a practice prompt must be the rule's divisor.
	    assertEquals(3 + i, Phone.numbers(prompt).get(1).intValue());
	    Phone.command(quiz, AppConfig.answerCmd);
	    // Phone.expected takes any topic past 9 as divisibility and gives "true" or "false".
	    assertEquals(prompt, Phone.expected(10 + i, prompt), Phone.text(quiz));
	    Phone.command(quiz, AppConfig.backCmd);
	}
    }

    /** types an answer into a quiz in Scoring Mode and returns the verdict */
    private String type(Form quiz, String answer) throws Exception {
	((TextField) quiz.get(1)).setString(answer);
	Phone.command(quiz, AppConfig.answerCmd);
	// The verdict replaces the prompt as the form's first text.
	return Phone.text(quiz);
    }

    @Test
    public void scoringModeJudgesTypedAnswersAndKeepsTheScore() throws Exception {
	set(3, 1, "Scoring Mode");
	Form quiz = Phone.open(0);
	String right = Phone.expected(0, Phone.text(quiz));
	assertEquals("Correct!\nScore: 1/1 (100%)", type(quiz, right));
	Phone.command(quiz, AppConfig.nextCmd);
	right = Phone.expected(0, Phone.text(quiz));
	// Adding 1 to the right answer makes an answer that is sure to be wrong.
	String wrong = String.valueOf(Integer.parseInt(right) + 1);
	assertEquals("\"" + wrong + "\" is incorrect. Correct answer is \"" + right
		+ "\"!\nScore: 1/2 (50%)", type(quiz, wrong));
	Phone.leave(quiz);

	quiz = Phone.open(0);
	// An empty answer is judged incorrect and quoted as "".
	assertTrue(type(quiz, "").startsWith("\"\" is incorrect."));
	Phone.leave(quiz);

	// a fraction typed as such, and an index past 2, are no answers
	quiz = Phone.open(5);
	assertTrue(type(quiz, "1/2").startsWith("\"1/2\" is incorrect."));
	Phone.leave(quiz);
	// Eight visits try "3" on many prompts; only 0, 1 and 2 name a symbol.
	for (int visit = 0; visit < 8; visit++) {
	    quiz = Phone.open(6);
	    assertTrue(type(quiz, "3").startsWith("\"3\" is incorrect."));
	    Phone.leave(quiz);
	}

	// the value of a fraction, and 0, 1 or 2 for >, = or <
	for (int topic = 5; topic <= 6; topic++) {
	    quiz = Phone.open(topic);
	    String answer = Phone.expected(topic, Phone.text(quiz));
	    if (topic == 6)
		answer = String.valueOf(">=<".indexOf(answer));
	    // Reaching 1/1 on a new visit shows that the score counts only the current visit.
	    assertEquals(Phone.text(quiz), "Correct!\nScore: 1/1 (100%)", type(quiz, answer));
	    Phone.leave(quiz);
	}

	// 1 or 0 for a number that is or is not divisible
	Phone.choose("MathTrick Trainer", 0);
	Phone.choose("Run", 8);
	Phone.choose("Divisibility Rules", 0);
	quiz = (Form) Phone.await("Divisible by 3");
	Phone.command(quiz, AppConfig.practiceCmd);
	String divisible = Phone.expected(10, Phone.text(quiz));
	assertEquals(Phone.text(quiz), "Correct!\nScore: 1/1 (100%)",
		type(quiz, divisible.equals("true") ? "1" : "0"));
    }

    @Test
    public void helpShowsTheContactAndBackReturnsToTheMenu() throws Exception {
	Phone.choose("MathTrick Trainer", 4);
	Displayable help = Phone.await("Help");
	assertTrue(Phone.text(help).startsWith("For questions or suggestions, please contact"));
	Phone.command(help, AppConfig.backCmd);
	Phone.await("MathTrick Trainer");
    }

    /** answers two questions of a visit; the third opens Registration */
    private Form registration() throws Exception {
	Form quiz = Phone.open(0);
	for (int i = 0; i < 2; i++) {
	    // The second nextCmd brings up Registration in place of a third question.
	    Phone.command(quiz, AppConfig.answerCmd);
	    Phone.command(quiz, AppConfig.nextCmd);
	}
	return (Form) Phone.await("Registration");
    }

    @Test
    public void theTrialAsksForAnAccessKeyAfterTwoAnswers() throws Exception {
	Form registration = registration();
	String code = Phone.text(registration);
	// The code must end in digits after "Registration Code is: ".
	assertTrue(code, code.matches(".*Registration Code is: \\d+"));
	TextField key = (TextField) registration.get(1);
	assertEquals("Access Key: ", key.getLabel());
	// Both keys are rejected; each time the app returns to Registration and stays locked.
	for (String tried : new String[] { "", "7815" }) {
	    key.setString(tried);
	    Phone.command(registration, AppConfig.okCmd);
	    assertEquals("Invalid Access Key", Phone.awaitAlert());
	    Phone.await("Registration");
	    assertFalse(MathTrickMIDlet.mainMenu.config.isUnlocked());
	}
	Phone.command(registration, AppConfig.backCmd);
	Phone.await("MathTrick Trainer");

	MathTrickMIDlet.midlet.pauseApp();
	// After pausing and starting again, the same registration code must show.
	startApp();
	assertEquals(code, Phone.text(registration()));
    }

    @Test
    public void hardFractionQuestionsNeverEndOnAnError() throws Exception {
	set(1, 2, "Hard");
	for (int sign = 0; sign < 2; sign++) {
	    set(2, sign, AppConfig.signModes[sign]);
	    // 100 questions take 50 visits of two.
	    for (String[] q : Phone.questions(5, 100))
		assertEquals(q[0], Phone.expected(5, q[0]), q[1]);
	}
    }

    /**
     * The 30-second timeout fails the test if producing a comparison never ends.
     */
    @Test(timeout = 30000)
    public void fractionComparisonEndsAndAsksEachOfItsSymbols() throws Exception {
	Set<String> asked = new HashSet<String>();
	// Stops after 100 visits, or as soon as ">", "=" and "<" have all been shown.
	for (int visit = 0; visit < 100 && asked.size() < 3; visit++)
	    for (String[] q : Phone.questions(6, 2)) {
		assertEquals(q[0], Phone.expected(6, q[0]), q[1]);
		asked.add(q[1]);
	    }
	assertEquals(3, asked.size());
    }

    @Test
    public void positiveOnlyKeepsSubtractionAtOrAboveZero() throws Exception {
	set(1, 2, "Hard");
	// Every shown difference must parse as a whole number of zero or more.
	for (String[] q : Phone.questions(1, 20))
	    assertTrue(q[0], Integer.parseInt(q[1]) >= 0);
    }
}
