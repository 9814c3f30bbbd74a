/*
 * Runs one quiz topic on a form whose processAnswer alternates calls, toggled by answerMode: one
 * call builds a problem and the next reveals or grades it. Problem generators write into a single
 * static Question shared by every QuizForm instance. Squares and divisibility quizzes show a
 * practice screen before the first problem, and a trial gate may show RegistrationForm before any
 * step. The constructor sets the number ranges from the configured level, and randomValue draws
 * every operand. The help form and RegistrationForm reuse this class with mode -1.
 */
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form that shows quiz questions and their answers.
 */
class QuizForm extends Form implements CommandListener {
    /** from where we call this quiz */
    Displayable backScreen;
    /** user configuration */
    AppConfig config;
    /** for generating random numbers */
    private final static Random random = new Random();
    /** for storing current quiz into */
    private final static Question currentQuestion = new Question(null, null);
    /** if TRUE, the next command shows the answer; if FALSE, it generates a new problem */
    private boolean answerMode = false;
    /** quiz type: index into the topics, or 10 + index of a divisibility rule */
    private int mode = 0;
    /**
     * Magnitude bound for addition, subtraction and divisibility operands, which randomInt keeps
     * between 1 and this value minus 1.
     */
    private int addSubRange = 20;
    private int factorRange = 10;

    /** user input text field */
    private TextField answerField = null;
    /** user score */
    private int score;
    /**
     * The practice screen appears only once for each form.
     */
    private boolean firstVisit = true;

    /**
     * Denominators used for Easy and Medium fraction questions.
     */
    private final static int[] divisors = { 4, 5, 6, 8, 10, 20, 30 };
    private final static long bigOne = net.jscience.math.a.a(1L);
    private final static long bigZero = net.jscience.math.a.a(0L);

    QuizForm(String quizName, Displayable back, AppConfig config, int mode) {
	super(quizName);
	this.mode = mode;
	this.backScreen = back;
	this.config = config;
	super.setCommandListener(this);
	super.addCommand(AppConfig.backCmd);
	super.addCommand(AppConfig.okCmd);

	// Level 1 gives 100 and 20, level 2 gives 1000 and 100, and Easy keeps the defaults of 20 and
	// 10.
	if (config.getLevel() == 1) {
	    addSubRange = 100;
	    factorRange = 20;
	} else if (config.getLevel() == 2) {
	    addSubRange = 1000;
	    factorRange = 100;
	}
    }

    /**
     * Start the quiz by showing its first screen
     */
    public final void startQuiz() {
	// okCmd and answerCmd are both OK type, so the swap changes only the label.
	super.removeCommand(AppConfig.okCmd);
	super.addCommand(AppConfig.answerCmd);
	// The argument is never read, so null is fine.
	processAnswer(null);
    }

    // ----------------- Start Helper methods -----------------
    /* InheritDoc */
    public final void commandAction(Command c, Displayable d) {
	try {
	    // On the help form any command, including OK, returns to the menu.
	    if (c.getCommandType() == Command.BACK || super.getTitle().equals("Help")) {
		returnToMenu();
	    } else if (c.getCommandType() == Command.OK)
		processAnswer(c);
	} catch (Throwable t) {
	    MathTrickMIDlet.showError(t, backScreen);
	}
    }

    /**
     * Process quiz answer
     */
    void processAnswer(Command command) {
	if (firstVisit) {
	    // The return below skips the answerMode toggle, so the next OK generates the first
	    // problem.
	    firstVisit = !firstVisit;
	    // show practice questions first.
	    if (mode >= 10) {
		int index = mode - 10;
		currentQuestion.prompt = AppConfig.divisibilityRules[index];
		Question.showPractice(currentQuestion.prompt, this);
		return;
	    } else if (mode == 7 /* squares */) {
		currentQuestion.prompt = "Remember:\n a^2 - b^2 = (a+b)*(a-b) \n (a+b)^2 = a^2 + 2ab + b^2 \n (a-b)^2 = a^2 - 2ab + b^2";
		Question.showPractice(currentQuestion.prompt, this);
		return;
	    }
	}

	/** drop a screen to prompt the user to purchase Registration Code */
	if (config.isUnlocked() == false
	    && (config.wrongAnswers >= 2 || config.promptCount >= 10)) {
	    config.promptCount++;
	    RegistrationForm registration = new RegistrationForm(this, config);
	    Display.getDisplay(MathTrickMIDlet.midlet).setCurrent(registration);
	    return;
	}
	if (answerMode == false) // generate a new problem
	{
	    // ANY lets signed numbers and symbols be typed; positive-only mode narrows the field to
	    // NUMERIC.
	    int type = TextField.ANY;
	    switch (mode) {
		case 0:
		    makeAddition();
		    if (config.getSignMode() == 0)
			type = TextField.NUMERIC;
		    break;
		case 1:
		    makeSubtraction();
		    if (config.getSignMode() == 0)
			type = TextField.NUMERIC;
		    break;
		case 2:
		    makeMultiplication();
		    if (config.getSignMode() == 0)
			type = TextField.NUMERIC;
		    break;
		case 3:
		    makeRemainder();
		    if (config.getSignMode() == 0)
			type = TextField.NUMERIC;
		    break;
		case 4:
		    makeOrderOfOps();
		    break;
		case 5:
		    makeFraction();
		    break;
		case 6:
		    makeFractionCompare();
		    type = TextField.NUMERIC;
		    break;
		case 7:
		    makeSquares();
		    type = TextField.NUMERIC;
		    break;
		default:
		    // E.g. mode 14 gives divisor 7.
		    int divisor = 3 + mode - 10;
		    type = TextField.NUMERIC;
		    makeDivisibility(divisor);
	    }
	    // showQuestion clears the form, dropping the previous answer field.
	    Question.showQuestion(currentQuestion.prompt, this);

	    // Scoring mode gets a fresh field of up to 8 characters for each question.
	    if (config.getInputMode() == 1) {
		answerField = new TextField("Answer: ", null, 8, type);
		super.append(answerField);
	    }
	}
	// show answer
	else {
	    // Incremented before grading so the percentage never divides by zero, e.g. 3 correct of 4
	    // gives 3*100/4 = 75%.
	    config.wrongAnswers++;
	    super.removeCommand(AppConfig.answerCmd);
	    if (config.getInputMode() == 0)
		Question.showResult(currentQuestion.answer, this);
	    else {
		// user entered an answer
		String userAnswer = answerField.getString();
		if (checkAnswer(userAnswer)) {
		    score++;
		    Question.showResult("Correct!" + "\nScore: " + score + "/"
			    + config.wrongAnswers + " ("
			    + (score * 100 / config.wrongAnswers) + "%)", this);
		} else
		    Question.showResult("\"" + userAnswer
			    + "\" is incorrect. Correct answer is \""
			    + currentQuestion.answer + "\"!" + "\nScore: "
			    + score + "/" + config.wrongAnswers + " ("
			    + (score * 100 / config.wrongAnswers) + "%)", this);
	    }

	}

	answerMode = !answerMode;
    }

    /**
     * Check user answer. Assuming user's answer is printable; currentQuestion has before generated.
     *
     * @param answer String user's answer
     * @return boolean TRUE if answer is correct; FALSE if answer is incorrect.
     */
    private boolean checkAnswer(String answer) {
	// An empty answer counts as wrong.
	if (answer.equals(""))
	    return false;

	if (mode == 5 /* Fraction */) {
	    try {
		long bigAns = net.jscience.math.a.a(answer);

		// The typed value goes through the same a.a(..., 3) formatting call that makeFraction
		// uses, so the strings compare in one format; unparsable text counts as wrong.
		return net.jscience.math.a.a(bigAns, 3).equals(currentQuestion.answer);
	    } catch (NumberFormatException nfe) {
		return false;
	    }
	} else if (mode == 6 /* fraction comparison */) {
	    // Maps the digits named in the prompt to symbols: 0 for >, 1 for = and 2 for <.
	    if (answer.equals("0"))
		answer = ">";
	    else if (answer.equals("1"))
		answer = "=";
	    else if (answer.equals("2"))
		answer = "<";
	}
	// Exact string match, e.g. "1" or "0" for divisibility in scoring mode.
	return currentQuestion.answer.equals(answer);
    }

    /**
     * Generate addition / subtraction problems
     */
    private void makeAddition() {
	int op1 = randomInt(addSubRange);
	int op2 = randomInt(addSubRange);
	int result = op1 + op2;
	currentQuestion.prompt = op1 + " + " + op2 + " =";
	currentQuestion.answer = String.valueOf(result);
    }

    private void makeSubtraction() {
	int op1 = randomInt(addSubRange);
	int op2 = randomInt(addSubRange);

	// Positive-only mode redraws until op2 is not larger than op1, so the answer is never
	// negative.
	while (config.getSignMode() == 0 && op2 > op1) {
	    op1 = randomInt(addSubRange);
	    op2 = randomInt(addSubRange);
	}

	int result = op1 - op2;
	currentQuestion.prompt = op1 + " - " + op2 + " =";
	currentQuestion.answer = String.valueOf(result);
    }

    private void makeMultiplication() {
	int op1 = randomInt(factorRange);
	int op2 = randomInt(factorRange);
	int result = op1 * op2;
	currentQuestion.prompt = op1 + " * " + op2 + " =";
	currentQuestion.answer = String.valueOf(result);
    }

    private void makeRemainder() {
	int first = randomInt(factorRange);
	int second = randomInt(factorRange);

	// randomValue never returns 0, so second is never 0 and the % is defined; e.g. 7 and 3 ask for
	// 3 dividing 7, answer 1.
	while (second > first) {
	    first = randomInt(factorRange);
	    second = randomInt(factorRange);
	}
	int result = first % second;
	currentQuestion.prompt = "What is the remainder if " + second
		+ " divides " + first + " ? ";
	currentQuestion.answer = String.valueOf(result);
    }

    /**
     * Order of operations
     */
    private void makeOrderOfOps() {
	int op1 = randomInt(factorRange);
	int op2 = randomInt(factorRange);
	int op3 = randomInt(factorRange);

	// operator indexes are 1..3, even when negative numbers are enabled
	int outerOp = Math.abs(randomInt(4));
	int innerOp = Math.abs(randomInt(4));

	// Medium and Hard redraw a matching inner operator once, so the two can still match.
	if (config.getLevel() > 0 && outerOp == innerOp)
	    innerOp = Math.abs(randomInt(4));
	String innerSymbol = opSymbol(innerOp);
	// The inner pair is evaluated first, as its parentheses show, e.g. 2*(3+4) gives 14.
	int innerResult = applyOp(innerOp, op2, op3);

	String outerSymbol = opSymbol(outerOp);
	int result = applyOp(outerOp, op1, innerResult);

	currentQuestion.prompt = "What is the result of " + op1 + outerSymbol + "("
		+ op2 + innerSymbol + op3 + ") ?";
	currentQuestion.answer = String.valueOf(result);
    }

    private void makeFraction() {
	int denominator = 0;
	if (config.getLevel() > 1) {
	    // Hard draws 1..28 in magnitude, so the denominator is 2..29.
	    denominator = 1 + Math.abs(randomInt(29));
	} else {
	    int index = Math.abs(random.nextInt() % divisors.length);
	    denominator = divisors[index];
	}

	// The numerator's magnitude is below the denominator, so the fraction is proper.
	int numerator = randomInt(denominator);
	currentQuestion.prompt = "What is the numeric value of " + numerator
		+ "/" + denominator + " ?";

	long answer = net.jscience.math.a.c(numerator, denominator);
	currentQuestion.answer = net.jscience.math.a.a(answer, 3);
    }

    private void makeFractionCompare() {
	// With canBeZero false, 0 and 1 are rejected, so these operands are at least 2 in magnitude,
	// except that -1 can still come back in signed mode.
	int op1 = randomValue(factorRange, false);
	int op2 = randomValue(factorRange, false);
	long frac1 = net.jscience.math.a.c(op1, op2);

	long op3 = randomValue(factorRange, false);
	long op4 = randomValue(factorRange, false);
	long frac2 = net.jscience.math.a.c(op3, op4);

	// Only op4 is redrawn, so op1, op2 and op3 stay as first drawn until none of the three
	// conditions holds.
	while ((compareBig(frac1, bigOne) != -1 && compareBig(frac2, bigOne) == -1)
	    || (compareBig(frac1, bigOne) != 1 && compareBig(frac2, bigOne) == 1)
	    || compareBig(net.jscience.math.a.b(frac1, frac2), bigZero) == -1) {
	    op4 = randomValue(factorRange, false);
	    frac2 = net.jscience.math.a.c(op3, op4);
	}

	currentQuestion.prompt = "Is " + op1 + "/" + op2 + " >, or =, or < "
		+ op3 + "/" + op4 + " ?";
	if (config.getInputMode() == 1) // multiple choices
	    currentQuestion.prompt += " (use 0 for >, 1 for = and 2 for <)";

	String symbol = null;
	if (compareBig(frac1, frac2) == 0)
	    symbol = "=";
	else if (compareBig(frac1, frac2) == 1)
	    symbol = ">";
	else
	    symbol = "<";

	currentQuestion.answer = symbol;
    }

    private int compareBig(long left, long right) {
	if (left == right)
	    return 0;
	else if (net.jscience.math.a.a(left, right) == right) {
	    // left < right
	    return -1;
	}
	return 1;
    }

    private void makeSquares() {
	// nextInt() % 2 is 0 for any even value and ±1 for odd ones, so either branch runs about half
	// the time.
	if (random.nextInt() % 2 == 0) {
	    // two different squares to subtract from
	    int value1 = randomInt(factorRange);
	    int value2 = randomInt(factorRange);

	    int answer = value1 * value1 - value2 * value2;
	    currentQuestion.prompt = "What is the difference between the square of "
		    + value1 + " and square of " + value2 + " ?";
	    // The absolute value is taken, e.g. 3 and 5 give 9 - 25 = -16, answered "16".
	    currentQuestion.answer = String.valueOf(Math.abs(answer));
	} else { // to find the square of a number
	    int value = randomInt(factorRange);
	    currentQuestion.prompt = "What is the square of " + value + " ?";
	    currentQuestion.answer = String.valueOf(value * value);
	}
    }

    /**
     * Return to the main menu
     */
    void returnToMenu() throws Exception {
	// Resets the answered count so the trial gate and score start over on the next quiz.
	config.wrongAnswers = 0;
	Display.getDisplay(MathTrickMIDlet.midlet).setCurrent(backScreen);
    }

    /**
     * The index mapping 1 for -, 2 for + and 3 for * must match applyOp.
     */
    private String opSymbol(int index) {
	String op = null;
	switch (index) {
	    case (1):
		op = "-";
		break;
	    case (2):
		op = "+";
		break;
	    case (3):
		op = "*";
		break;
	    default:
		throw new RuntimeException("Wrong getOps Index");
	}

	return op;
    }

    private int applyOp(int op, int operand1, int operand2) {
	int result = 0;

	switch (op) {
	    case (1):
		result = operand1 - operand2;
		break;
	    case (2):
		result = operand1 + operand2;
		break;
	    case (3):
		result = operand1 * operand2;
		break;
	    default:
		throw new RuntimeException("Wrong getOps Index");
	}

	return result;
    }

    private int randomValue(int mod, boolean canBeZero) {
	// Java's % keeps the dividend's sign, so the value lies in -(mod-1)..mod-1; e.g. mod 10 yields
	// ±1..±9, made 1..9 in positive-only mode.
	int value = random.nextInt() % mod;

	// 0 is always redrawn, and 1 is also redrawn when canBeZero is false; this check runs before
	// the sign handling.
	if ((!canBeZero && value == 1) || value == 0)
	    return this.randomValue(mod, canBeZero);

	if (config.getSignMode() == 0)
	    value = Math.abs(value);

	return value;
    }

    private int randomInt(int mod) {
	return randomValue(mod, true);
    }

    private void makeDivisibility(int divisor) {
	int theNumber;

	int base = randomInt(addSubRange);

	/* about one time in three, build a number that is surely divisible */
	if (base % 3 == 0) {
	    theNumber = base * divisor;
	} else {
	    theNumber = randomInt(addSubRange * divisor);

	    // Values at or below the divisor, including negatives drawn in signed mode, are redrawn
	    // from a wider range.
	    while (theNumber <= divisor)
		theNumber = randomInt(factorRange * addSubRange);
	}

	currentQuestion.prompt = "Is " + theNumber + " divisible by " + divisor
		+ " ? ";

	// Scoring mode expects 1 or 0, while basic mode reveals "true" or "false".
	if (config.getInputMode() == 1) {
	    // multiple choices
	    currentQuestion.prompt += "(use 1 for yes, 0 for no)";
	    if (theNumber % divisor == 0)
		currentQuestion.answer = "1";
	    else
		currentQuestion.answer = "0";
	} else {
	    // text question
	    currentQuestion.answer = new Boolean(theNumber % divisor == 0)
		    .toString();
	}
    }
}
