/*
 * Holds the quiz label tables, the shared commands, and the user settings that every menu and quiz
 * form reads and writes through one instance created at startup. It also tracks whether the app is
 * still on trial. The constructor decides that from a bundled resource or from a stored
 * registration code. activate persists a fixed code through MathTrickMIDlet.saveConfig, and
 * isUnlocked checks the trial flag and that code. Only the registration code is stored; level,
 * sign mode, input mode and the counters reset on each run.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Command;

public final class AppConfig {
    /**
     * Index 0 (positive only) makes QuizForm take absolute values of random operands and use
     * numeric answer fields.
     */
    public final static String[] signModes = { "Positive Only", "Pos & Neg" };

    public final static String[] modes = { "Basic Mode", "Scoring Mode" };

    /**
     * MenuList tells its menus apart by comparing these arrays by reference, and its main-menu
     * switch cases 0 to 4 follow this order.
     */
    public final static String[] mainItems = { "Run", "Level", "Signed",
	"Mode", "Help" };

    /**
     * The position of each topic is the quiz mode number in QuizForm; the last entry opens the
     * divisibility submenu instead of a quiz.
     */
    public final static String[] topics = { "Addition", "Subtraction",
	"Multiplication", "Remainder", "Order of Operation", "Fraction",
	"Fraction Comparison", "Squares", "Divisibility Rules" };

    public final static String[] levels = { "Easy", "Medium", "Hard" };

    /**
     * Entry i is quiz mode 10 + i and tests divisor 3 + i; divisibilityRules uses the same order.
     */
    public final static String[] divisibleItems = { "Divisible by 3",
	"Divisible by 4", "Divisible by 5", "Divisible by 6",
	"Divisible by 7", "Divisible by 8", "Divisible by 9",
	"Divisible by 10", "Divisible by 11", "Divisible by 12",
	"Divisible by 13", };

    public final static String[] divisibilityRules = {
            "If the sum of the digits is divisible by 3, the number is also.",
            "If the last two digits are divisible by 4, the number is also.",
            "If the last digit is a 5 or a 0, the number is divisible by 5.",
            "If the number is divisible by both 3 and 2, it is also divisible by 6.",
            "Take the last digit, double it, and subtract it from the rest of the number; if the answer is divisible by 7 (including 0), then the number is also.",
            "If the last three digits are divisible by 8, the number is also.",
            "If the sum of the digits is divisible by 9, the number is also. This holds for any power of 3.",
            "If the number ends in 0, it is divisible by 10.",
            "Subtract the sum of the even digits from the sum of the odd digits; if the difference, including 0, is divisible by 11, the number is also.",
            "If the number is divisible by both 3 and 4, it is also divisible by 12.",
            "Delete the last digit from the number, then subtract 9 times the deleted digit from the remaining number. If what is left is divisible by 13, then so is the original number." };

    /** unique identity for loaded config */
    private String registrationCode = null;

    private int level = 0;

    private int signMode = 0;
    private int inputMode;

    /**
     * Incremented on every revealed answer, right or wrong, so it counts answered questions; it is
     * the score denominator and feeds the trial gate at 2.
     */
    public int wrongAnswers = 0;
    public int promptCount = 0;
    private boolean trial = true;

    /**
     * Quiz forms and menus dispatch on command type, not identity, so answer, next, practice and
     * OK all reach the same handler, while back and exit both go back.
     */
    public final static Command backCmd = new Command("BACK", Command.BACK, 1);

    public final static Command okCmd = new Command("OK", Command.OK, 1);

    public final static Command answerCmd = new Command("ANSWER", Command.OK, 1);

    public final static Command nextCmd = new Command("NEXT", Command.OK, 1);

    public final static Command practiceCmd = new Command("PRACTICE",
	    Command.OK, 1);

    public final static Command exitCmd = new Command("EXIT", Command.BACK, 1);

    /**
     * The bundled resource takes precedence, then a code stored in RMS, and only then a fresh code
     * that is saved at once.
     */
    public AppConfig(String oldCode) {
	// Only whether the resource exists matters; its contents are never read.
	InputStream licenseFile = getClass().getResourceAsStream(
		"" + (char) 99 + (char) 110 + "." + 0);

	if (licenseFile != null) {
	    // registrationCode stays null here, which is fine because isUnlocked returns before
	    // reading it when trial is false.
	    trial = false;
	} else if (oldCode != null) {
	    this.registrationCode = oldCode;
	} else {
	    // Yields one or two digits, e.g. a clock value ending in 1234 gives "34".
	    this.registrationCode = String
		.valueOf(System.currentTimeMillis() % 100);
	    MathTrickMIDlet.saveConfig("MathTrick1.0", this.registrationCode);
	}
    }

    /**
     * A null key or text that does not parse as an int, including out-of-range digits, returns
     * false.
     */
    public final boolean isValidKey(String key) {
	try {
	    if (key == null) {
		return false;
	    }
	    int i = Integer.parseInt(key);
	    if (i == 7815 && i % 117 != 0)
		return false;
	    else
		return true;
	} catch (NumberFormatException nfe) {
	    return false;
	}
    }

    /**
     * saveConfig replaces the whole record store, so the next loadConfig finds this code and
     * unlocks again.
     */
    public final void activate() {
	this.registrationCode = "101";
	MathTrickMIDlet.saveConfig("MathTrick1.0", this.registrationCode);
    }

    public final boolean isUnlocked() {
	if (trial == true
	    && !getRegistrationCode().equals("101")) {
	    return false;
	} else {
	    return true;
	}
    }

    public final String getRegistrationCode() {
	return this.registrationCode;
    }

    public final void setLevel(int difficulty) {
	this.level = difficulty;
    }

    public final int getLevel() {
	return this.level;
    }

    public final void setInputMode(int mode) {
	this.inputMode = mode;
    }

    public final int getInputMode() {
	return this.inputMode;
    }

    public final int getSignMode() {
	return signMode;
    }

    public final void setSignMode(int mode) {
	this.signMode = mode;
    }
}
