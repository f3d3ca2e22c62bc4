/*
 * Screen of fixed notice text shown when the demo has expired, with a Back command that returns to
 * the chat session passed in.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class DemoExpiredForm extends Form
        implements CommandListener {
	
	private OlaSMS app;
	private ChatSession chatLog;
	private Command backCommand, registerCommand;
	private RegisterForm registerScreen;
	
	/**
	 * The chat session is kept only as the target for Back; the app is used to switch screens.
	 */
	public DemoExpiredForm(OlaSMS app, ChatSession chatLog){
		
		super("Demo Mode Expired");
		
		this.app = app;
		this.chatLog = chatLog;
		
		backCommand = new Command("Back",Command.BACK,1);
		registerCommand = new Command("Register", Command.OK, 1);
		
		// Each append adds a separate string item; the leading newline starts each paragraph on
		// its own line.
		this.append("\nOlaSMS Demo version has expired. You may not be able to send messages or save data, however you can receive messages as usual.");		
		this.append("\nTo purchase OlaSMS visit www.softwaremarket.nokia.com");		
		this.append("\nIMPORTANT: Make sure you uninstall this demo version after purchasing from Nokia or else installation will fail");		
		this.append("\nI thank you for trying OlaSMS and hope that you and your friends like it.");		
		this.append("\nIf you have any queries or suggestions for upcoming versions please feel free to contact me using Contact US form at www.smsvendor.example");		

		// Only Back is added to the form, so it is the command a user can pick here.
		this.addCommand(backCommand);
		this.setCommandListener(this);
	}
	
	
	/**
	 * Commands are matched by identity against the fields created in the constructor.
	 */
	public final void commandAction(Command cmd, Displayable display) {
		if(cmd==this.backCommand){
			this.app.showScreen(this.chatLog);
		}else if(cmd==this.registerCommand){
			this.registerScreen = new RegisterForm(this.app);
			this.app.showScreen(registerScreen);
		}
	}

}//End of DemoExpiredForm class
