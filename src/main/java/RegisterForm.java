/*
 * Collects a numeric license key, checks it against a network response, and records registration
 * in the license store when the response carries the success marker. The Register command hides
 * both commands, runs the check on the command callback, and maps the result code to an alert: 1
 * registered, 2 expired, 3 connection or permission failure with the stored error text, anything
 * else an invalid key. The connection and stream live in fields so both the check and resetButtons
 * can close them. resetButtons puts Exit and Register back after each failure.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class RegisterForm
  extends Form implements CommandListener
{
 private OlaSMS app;
 private RecordStoreManager licenseStore;
 private Command exitCommand;
 private Command registerCommand;
 private StringItem iMessage;
 private TextField usernameTF;
 private javax.microedition.lcdui.Image logo;
 private StreamConnection strm = null;
  private InputStream is = null;
  private String fetchedText=null,urlString=null;
  private String errorText=null;
 /**
  * Sets only the title and app: there are no commands, items or listener.
  */
 public RegisterForm(OlaSMS app)
 {
  super("Register");
  this.app=app;
 }
 public RegisterForm(OlaSMS app,RecordStoreManager licenseStore)
 {
  super("Register");
  this.app=app;
  this.licenseStore=licenseStore;
  exitCommand=new Command("Exit",  Command.EXIT, 1);
  registerCommand=new Command("Register",  Command.OK, 1);
  try{
  logo=Image.createImage("/logo.png");
  }
  catch(IOException ie)
  {
  }
  this.append(new ImageItem(null,logo,0,null));
   // Loads the license records before the form is used; a successful registration later replaces
   // record 2 in the same resource.
   this.licenseStore.loadRecords(this.licenseStore.resourceText);
  iMessage=new StringItem("Important","OlaSMS needs to connect to network to register. Please type in the license code below and select Register Command.Please do not exit the OlaSMS application until the registration process is complete");
  Font textFont=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
 iMessage.setFont(textFont);
   // NUMERIC restricts input to digits, up to 50 characters.
   usernameTF=new TextField("Enter license key",null,50,TextField.NUMERIC);
   this.append(iMessage);
   this.append(usernameTF);
   this.addCommand(registerCommand);
   this.addCommand(exitCommand);
   this.setCommandListener(this);
 }
 public final void commandAction(Command command, Displayable displayable)
 {
 String inputKey=null;
  short verified=0;
  if(command==exitCommand)
  {
  this.app.notifyDestroyed();
  }
  else if(command==registerCommand)
  {
	// Both commands are taken away while the blocking check runs, so neither can be pressed again
	// mid-registration.
	removeCommand(registerCommand);
    removeCommand(exitCommand);
   iMessage.setLabel("Please wait");
   iMessage.setText("Connecting to the network for completing registration..");

    if((inputKey=this.usernameTF.getString())!=null)
	verified=checkLicense(inputKey);


	if(verified==1)
	{
     // Marks record 2 as registered and sets app.ready; only Exit is put back, and the alert asks
     // for a restart.
     licenseStore.replaceRecord(this.licenseStore.resourceText,"Registered",2);
	 iMessage.setLabel("Congratulation");
	 iMessage.setText("Registration Successful, Please exit and restart OlaSMS to enjoy its unique features forever.");
      addCommand(exitCommand);
      app.ready=true;
      this.app.showAlert("Registered","(Registration Complete).Thank you for purchasing OlaSMS,Please exit and restart the application.",null, AlertType.INFO,15000,this);
     }
	 else if (verified==2)
	 {	 this.resetButtons();
	 	 iMessage.setLabel(null);
    	 iMessage.setText(null);
      this.app.showAlert("Sorry", "Registration Failed.You are using an expired license code. Please enter a valid code.",null, AlertType.INFO,15000,this);
	}
	 else if(verified==3)
	 {
        	 	 this.resetButtons();
	 	 iMessage.setLabel(null);
    	 iMessage.setText(null);
      this.app.showAlert("Sorry", "Registration Failed:"+errorText,null, AlertType.INFO,15000,this);
	 }
	 else
	 {
      	 this.resetButtons();
		 iMessage.setLabel(null);
    	 iMessage.setText(null);
      this.app.showAlert("Sorry", "Registration Failed.You have entered an invalid license code. Please enter a valid code.",null, AlertType.INFO,15000,this);
	 }
  }
 }
 /**
  * Closes any open stream and connection, then removes and re-adds Exit and Register, so both
  * return in that order whether or not they were showing.
  */
 private void resetButtons()
 {
   if (is != null)
   {
       try
       {
          is.close();
        }
       catch (IOException ignored)
	   {
          	 is=null;
	   }
      }
        if (strm != null)
         {
        try
	     {
          strm.close();
         }
        catch (IOException ignored)
		{
            strm=null;
    	}
	  }
	 removeCommand(registerCommand);
     removeCommand(exitCommand);
     addCommand(exitCommand);
	 addCommand(registerCommand);
 }
  /**
   * Appends the key to the base URL and reads the whole reply byte by byte. Returns 1 or 2 if the
   * reply contains the first or second marker string, checked in that order, and 0 otherwise.
   * Connection, I/O and permission errors return 3 with errorText set.
   */
  private short checkLicense(String key)
  {
   StringBuffer sb=null;
   int c,safe1=0,safe2=0;
   short verified=0;
   urlString="none";
   urlString+=key;
   sb= new StringBuffer();
   fetchedText=null;
	try{
	strm = (StreamConnection)Connector.open(urlString);
    is=strm.openInputStream();
      while((c = is.read()) != -1) {
	       sb.append((char) c);
	     }
		fetchedText=new String(sb);

    if((safe1=fetchedText.indexOf("HJGe"))!=-1)
	verified=1;
	  else if((safe2=fetchedText.indexOf("ExKLm9e7"))!=-1)
		verified=2;
	else
      	verified=0;
	}
    catch (ConnectionNotFoundException cnfe)
	{
	 errorText="Registration not complete due to network problem, Please try later.";
	 verified=3;
	 // resetButtons closes the streams early here, and the finally block closes them again with
	 // close errors ignored.
	 resetButtons();
	}
	catch (IOException ioe)
	{
	  verified=3;
	  errorText="Registration not complete due to I/O problem, Please try later.";
	  resetButtons();
      }
		catch (SecurityException se)
	  {
	  verified=3;
	  errorText="Registration not complete as you have not granted access to network. Please exit,restart and allow network access when prompted.";
	 resetButtons();
	  }
        finally
		{
		 if (is != null)
		 {
            try
			{
                is.close();
            } catch (IOException ignored)
			{
                 	 }
        }
           if (strm != null)
           {
            try
			{
                strm.close();
            } catch (IOException ignored)
			{
            }
        }
      }//---end of finally---
      return verified;
    }//---end of checkLicense---
}//---End of RegisterForm
