/*
 * Shows a list of message effects, with each row labelled from names and given an icon loaded from
 * "/s" + code + ".png". Picking one of the first four rows opens a sub-screen built with the
 * shared MessageBox (web link, smileys, sounds or bubble font letters). The last two rows instead
 * append a fixed marker to the message at once, "^v00" for vibration or "^f00" for flash, and
 * confirm with a two-second alert that returns to this list. Back returns to the MessageBox.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class EffectsList extends List implements CommandListener {
    private OlaSMS app;
    private MessageBox messageBox;
    private Command backCommand;
    private SoundListForm soundsForm;
    private SymbolPickerForm progressForm;
    private Image image;
    private String currentName;
    private WebLinkBox weblinkForm;
    /**
     * This array runs parallel to codes, so row i shows names[i] with the icon for codes[i], for
     * example "Weblink" with "/s62.png". commandAction dispatches on the same row order.
     */
    private String[] names = {
            "Weblink", "Smileys",
            "Sounds", "Bubble Font",
            "Vibration", "Flash"
    };
    private String[] codes = {
            "62", "30",
            "11", "70",
            "44", "22"
    };
    
    public EffectsList(OlaSMS midlet, MessageBox form) {
        super("Effects", List.IMPLICIT);
        app = midlet;
        messageBox = form;
        // The fixed bound of 5 requires both arrays to hold at least six entries.
        for (int i = 0; i <= 5; i++) {
            try
           {
                String code = codes[i];
                String path = "/s" + code + ".png";
                currentName = names[i];
                // image is a field, so if loading fails the row reuses the previous row's icon, or
                // null for the first row.
                image = Image.createImage(path);    
            
           } catch (IOException e) {
                e.printStackTrace();
            }
            append(currentName, image);
        }
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Rows are dispatched by index, so changing the order of names changes which branch a row
        // reaches.
        if (command == List.SELECT_COMMAND) {
           if(getSelectedIndex()==0)  {
                weblinkForm = new WebLinkBox(app, messageBox, this);
                app.showScreen(weblinkForm);
            }
            else if (getSelectedIndex()==1) {
                // The progress form is put on screen before loading starts. The last two arguments
                // are passed through to SymbolPickerForm as they are.
                progressForm = new SymbolPickerForm(app, messageBox, this, "Please wait...", "Loading", 0, 50);
                app.showScreen(progressForm);
                progressForm.loadSmileys();
            }else if(getSelectedIndex()==2){
                soundsForm = new SoundListForm(app, messageBox, this);
                app.showScreen(soundsForm);  
            }            
            else if(getSelectedIndex()==3){
                progressForm = new SymbolPickerForm(app, messageBox, this, "Please wait...", "Loading", 0, 26);
                app.showScreen(progressForm);
                progressForm.loadAlphabets();
            }
            else if(getSelectedIndex()==4){
                messageBox.appendText("^v00");
                try {
		   // This icon path is not in the codes table. If it fails to load, the alert shows
		   // whatever image the field last held.
		   image =Image.createImage("/s45.png");                 
		} catch (IOException e) {
                e.printStackTrace();
            }
                // The alert returns to this list, not to the MessageBox.
                app.showAlert("", "Vibration Added", image, AlertType.INFO, 2000, this);
            }
            else if(getSelectedIndex()==5){
                messageBox.appendText("^f00");
                try {
		   image = Image.createImage("/s22.png"); 
		} catch (IOException e) {
                e.printStackTrace();
            }
                app.showAlert("", "Flashlight Added", image, AlertType.INFO, 2000, this);
            } 
        } else if (command == backCommand) {
            app.showScreen(messageBox);
        }
    }
}
