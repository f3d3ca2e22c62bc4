import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class WebLinkBox extends TextBox
        implements CommandListener {
	private OlaSMS app;
	private MessageBox messages;
	private EffectsList backTarget;
	private Command okCommand;
	private Command backCommand;
	private Image linkImage;
	
	public WebLinkBox(OlaSMS app, MessageBox messages, EffectsList backTarget){
		super("Web link", "http://www.", 65535, TextField.URL);
		
		this.app = app;
		this.messages = messages;
		this.backTarget = backTarget;
		
		this.okCommand = new Command("OK", Command.OK, 1);
		this.backCommand = new Command("Back",Command.BACK,1);
		
		this.addCommand(okCommand);
		this.addCommand(backCommand);
		this.setCommandListener(this);
		
		
	}//End of WebLinkBox(OlaSMS, MessageBox, EffectsList) constructor
	
	
	public final void commandAction(Command cmd, Displayable display) {
		if(cmd==okCommand){
			String webLink = this.getString();
			
			this.messages.appendText("^l00"+webLink+"#");
			try {
				// If the image cannot be loaded the trace is printed and linkImage keeps its
				// earlier value, null on first use, so the alert still appears.
				linkImage = Image.createImage("/s62.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.app.showAlert("", "Web Link Added", linkImage, AlertType.INFO, 2000, this.backTarget);
			
		}else if(cmd==this.backCommand){
			this.app.showScreen(this.backTarget);
		}
		
		
	}//End of method commandAction
	

}//End of WebLinkBox class
