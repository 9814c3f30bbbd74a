/*
 * Holds a prompt and answer pair, with static helpers that replace a form's content and swap the
 * quiz commands for each stage: practice text, question and result. Each helper first deletes
 * every item on the form.
 */
import javax.microedition.lcdui.Form;

/**
 * Simple wrapper class to display a question and an answer
 *
 */
public final class Question {
    public String prompt;
    public String answer;

    public Question(String question, String answer) {
	this.prompt = question;
	this.answer = answer;
    }

    public final static void showQuestion(String text, Form form) {
	replaceText(form, text);
	// Only the answer command stays, so the next OK reveals the answer.
	form.removeCommand(AppConfig.practiceCmd);
	form.removeCommand(AppConfig.nextCmd);
	form.addCommand(AppConfig.answerCmd);
    }

    public final static void replaceText(Form form, String text) {
	// Also removes any answer text field appended earlier.
	while (form.size() != 0) {
	    form.delete(0);
	}
	form.append(text);
    }

    public final static void showResult(String text, Form form) {
	replaceText(form, text);
	form.addCommand(AppConfig.nextCmd);
    }

    public final static void showPractice(String text, Form form) {
	replaceText(form, text);
	form.removeCommand(AppConfig.answerCmd);
	form.addCommand(AppConfig.practiceCmd);
    }
}
