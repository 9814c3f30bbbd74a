import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Main MIDlet class.
 */
public final class MathTrickMIDlet extends MIDlet {

    /** main midlet reference */
    static MathTrickMIDlet midlet;
    /** main menu, for MathTrick Trainer application */
    static MenuList mainMenu;

    public MathTrickMIDlet() {
	midlet = this;
    }

    /** quit the app and fire the destroyApp event */
    public final static void quit() {
	// destroyApp runs before notifyDestroyed, and midlet is cleared last because both calls need
	// it.
	midlet.destroyApp(true);
	midlet.notifyDestroyed();
	midlet = null;
    }

    /**
     * Show an error and a back screen.
     *
     * @param e Throwable object to print
     * @param back Displayable object to return to
     */
    public final static void showError(Throwable e, Displayable back) {
	String message = null;
	e.printStackTrace();
	// Runtime exceptions thrown here carry readable messages, so only the message is shown. Other
	// exceptions show their class name too.
	if (e instanceof RuntimeException)
	    message = e.getMessage() + "\nPlease report the bug at feedback@trainer.example";
	else
	    message = e.toString() + "\nPlease report the bug at feedback@trainer.example";
	// -1 keeps the error up until the user dismisses it.
	showAlert("ERROR", message, -1, AlertType.ERROR, back);
    }

    /**
     * Show an alert and then show a back screen.
     *
     * @param message String message to show
     * @param timeout duration of time to show message, in milliseconds. -1 for infinite.
     * @param back Displayable object to back to
     */
    public final static void showAlert(String title, String message, int timeout,
	    AlertType alertType, Displayable back) {
	Alert alert = new Alert(title, message, null, alertType);

	if (timeout == -1)
	    alert.setTimeout(Alert.FOREVER);
	else
	    alert.setTimeout(timeout);

	// With no back screen, the platform returns to the screen that was current before the alert.
	if (back == null) {
	    Display.getDisplay(midlet).setCurrent(alert);
	} else {
	    Display.getDisplay(midlet).setCurrent(alert, back);
	}
    }

    /**
     * Show an information alert
     * @param message String message to show
     * @param back Displayable object to return to
     */
    public final static void showInfo(String message, Displayable back) {
	showAlert("", message, 1500, AlertType.INFO, back);
    }

    // ---------------- MIDlet life cycle  -----------------
    public final void startApp() {
	// A RuntimeException from the record store ends up as an error alert instead of a blank
	// screen.
	try {	    
            // Must match the store name AppConfig passes to saveConfig, or a fresh code is made on
            // each launch.
            String appName = "MathTrick1.0";
	    AppConfig config = loadConfig(appName);

	    mainMenu = new MenuList("MathTrick Trainer", AppConfig.mainItems, null,
		    config, AppConfig.exitCmd);
	    // switch screens to the menu
	    Display.getDisplay(this).setCurrent(mainMenu);
	} catch (Exception e) {
	    showError(e, null);
	}
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {	    
	mainMenu = null;
    }

    // ----------------- Start Helper methods -----------------
    /**
     * Loads a config object from RMS store.
     */
    private AppConfig loadConfig(String appName) {
	RecordStore rs = null;
	// null, not an empty string, tells AppConfig that no code was stored.
	final String EMPTY_STRING = null;
	String registrationCode = EMPTY_STRING;
	try {
	    rs = RecordStore.openRecordStore(appName, true);
	    // Only the first record is read; saveConfig keeps at most one.
	    RecordEnumeration re = rs.enumerateRecords(null, null, false);
	    // only one record to load as config
	    if (re.hasNextElement())
		registrationCode = new String(re.nextRecord());
	    rs.closeRecordStore();
	} catch (RecordStoreException rse) {
	    rse.printStackTrace();
	    throw new RuntimeException("Error loading configuration.");
	}
	return new AppConfig(registrationCode);
    }

    /**
     * Saves the registration code to RMS store.
     */
    static final void saveConfig(String appName, String regCode) {
	RecordStore rs = null;
	try {
	    // Delete and recreate so the store holds exactly one record. deleteRecordStore throws if
	    // the store is absent, but loadConfig opens it with create=true before AppConfig can call
	    // this.
	    RecordStore.deleteRecordStore(appName);
	    rs = RecordStore.openRecordStore(appName, true);
	    rs.addRecord(regCode.getBytes(), 0, regCode.getBytes().length);
	    rs.closeRecordStore();
	} catch (RecordStoreException rse) {
	    rse.printStackTrace();
	    throw new RuntimeException("Error saving configuration.");
	}
    }
}
