/*
 * Shows a chat conversation as a form. Each message is appended as a sender heading followed by
 * items built from its text. Tags starting with '^' become smiley images, queued sounds, banner
 * bubbles or notices, and a link tag starts a background thread. The run method, on that thread,
 * fetches text links, hands page links to the platform, plays gif links through a Player, and
 * declines other types. The Player, its controls and the open stream are held in fields shared by
 * the fetch thread, the player listener and the command handler, so the Stop command can release
 * them from the UI side. Menu commands open the other screens, clear the form and stored history,
 * or reply to and forward the last message.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

public final class ChatSession
extends Form
implements Runnable, CommandListener, PlayerListener
{
  private OlaSMS app;
  private HelpForm helpScreen;
  private Command exitCommand,newMessageCommand,friendsCommand,clearCommand,
  settingsCommand,helpCommand,chatsCommand,registerCommand,bannerCommand;
  private Ticker ticker;
  private MessageBox messageScreen;
  /**
   * Collects the plain characters of the message being parsed until the next tag or the end, when
   * they are flushed into a StringItem.
   */
  private StringBuffer pendingText;
  private Image image;
  private ImageItem imageItem;
  private StringItem  stringItem;
  private SoundPlayer sound;
  private FriendList friendsScreen;
  private BannerForm bannerScreen;
  private SettingsForm settingsScreen;
  /**
   * Holds every shown message, sent or received, as a delimited record of sender and text. It is
   * passed as one string to the chat list screen and emptied by Clear.
   */
  private StringBuffer history;
  private ChatSessionList chatsScreen;
  private MessageItem bubble;
  private String currentText=" ";
  private VideoControl videoControl = null;
  private VolumeControl volumeControl = null;
  private Player player = null;
  private Command stopCommand;

  private Command replyCommand;
  private Command forwardCommand;
  private String mediaUrl=null;
  private FriendsList forwardScreen;
  private ContentConnection conn = null;
  private DataInputStream dis = null;
  private ByteArrayOutputStream bos = null;
  /**
   * The connection and stream of a text fetch are kept in fields so closeStreams, called from run
   * or from Stop, can reach them.
   */
  private StreamConnection strm = null;
  private InputStream is = null;
  /**
   * Set by showMessage before the link thread starts; run reads messageText starting from
   * textPosition, which points at the link tag letter.
   */
  private String senderText=null,messageText=null;
  private int textPosition=0;
  private Thread playerThread=null;
  /**
   * Set by Stop and cleared at the start of each run; run checks it just before starting gif
   * playback.
   */
  private boolean stopped=false;
  public ChatSession(OlaSMS app)
  {
    super("Chat Session");
    this.app=app;
    history=new StringBuffer();
    newMessageCommand = new Command("Message", "New Message", Command.ITEM, 2);
   bannerCommand = new Command("Banner", "New Banner", Command.ITEM, 2);
    clearCommand = new Command("Clear",  Command.ITEM, 2);
    chatsCommand = new Command("Chats",  Command.ITEM, 2);
    friendsCommand = new Command("Friends",  Command.ITEM, 2);
    settingsCommand = new Command("Settings",  Command.ITEM, 2);
    helpCommand = new Command("Help",  Command.ITEM, 2);
    exitCommand = new Command("Exit",  Command.ITEM, 2);
    registerCommand=new Command("Register",  Command.ITEM, 2);
    // Reply and Forward are created here but are only added to the menu by refreshCommands.
    replyCommand=new Command("Reply",  Command.BACK, 1);
	forwardCommand=new Command("Forward",  Command.ITEM, 2);

    this.addCommand(newMessageCommand);
	this.addCommand(bannerCommand);
    this.addCommand(clearCommand);
	this.addCommand(chatsCommand);
    this.addCommand(friendsCommand);
    this.addCommand(settingsCommand);
    this.addCommand(helpCommand);
    this.addCommand(exitCommand);
    sound=new SoundPlayer(app,this);
    ticker=new Ticker("Welcome to the OlaSMS Chat Session");
    this.setTicker(ticker);
    this.setCommandListener(this);
  }

 /**
  * Picks one of the eleven tips at random. rand.nextInt()%11 lies in -10..10, so its absolute
  * value is always a valid index 0..10, and the default text is never returned.
  */
 private static String randomTip()
  {

  Random rand=new Random();

  String suggestion="www.brightfield.example ";
	String list[]={"This is a scaled down version of OlaSMS. To get full version, please visit www.brightfield.example",
	"Save and Delete Chat Sessions using the full version of OlaSMS available at www.brightfield.example",
	"Send web based video and audio messages in MP3, ARM, MP4 and 3GP formats using feature packed version available at www.brightfield.example",
	"Protect your secret contacts and secret chat sessions with a Password by getting feature packed version of OlaSMS from Brightfield Apps website",
	"Get full version of OlaSMS from www.brightfield.example and send 50+ cool built-in smileys to friends and family members",
	"Choose from 40 different cool sound effects to make your loved ones enjoy your messages",
	"3D Bubble font available in the full version can make a message much more interesting to read.Visit www.brightfield.example",
	"Send link to any web resource and it would open in your friend's mobilephone browser, Share everything, visit www.brightfield.example to get this functionality",
	"OlaSMS full version can allow you to vibrate your friend's mobilephone. Visit Brightfield Apps website to learn more",
    "Want to flash backlight of your friend's mobile? Visit Brightfield Apps website to get full version",
	"Download OlaSMS user manual from www.brightfield.example in order to learn how to use different available features"
	};

   int index;

   if((index=Math.abs(rand.nextInt()%11))<=10)
	     suggestion=list[index];
		return suggestion;
  }


  /**
   * Removes and then re-adds every command, so Reply and Forward join the menu and all commands
   * keep a fixed order. Removing a command the form does not hold has no effect.
   */
  public final void refreshCommands()
  {
  	this.removeCommand(newMessageCommand);
	this.removeCommand(bannerCommand);
    this.removeCommand(clearCommand);
	this.removeCommand(replyCommand);
	this.removeCommand(forwardCommand);
	this.removeCommand(chatsCommand);
    this.removeCommand(friendsCommand);
    this.removeCommand(settingsCommand);
    this.removeCommand(helpCommand);
    this.removeCommand(exitCommand);
    this.addCommand(newMessageCommand);
	this.addCommand(bannerCommand);
    this.addCommand(clearCommand);
	this.addCommand(replyCommand);
	this.addCommand(forwardCommand);
	this.addCommand(chatsCommand);
    this.addCommand(friendsCommand);
    this.addCommand(settingsCommand);
    this.addCommand(helpCommand);
    this.addCommand(exitCommand);
  }

  /**
   * Appends one message: a heading item with the sender, then items built by walking the text.
   * Plain characters are flushed into a StringItem at each '^', and the tag is handled by the
   * letter after it. Only received messages change the ticker or act on sound, link, flash and
   * vibration tags, and those tags also need their settings entry switched on.
   */
  public final void showMessage(String senderText,String messageText,boolean is_received,boolean copy)
  {
    String sender=senderText,message=messageText;
 	int index=0,length=0;
    currentText=new String(messageText);
    stripMarkup(currentText);
    char c1=' ';
    String plainText="",tagCode="";
	String tip="";

    tip=randomTip();

    if(is_received)
	{
	ticker=new Ticker(tip);
    this.setTicker(ticker);
	}

   sender=new StringBuffer().append(sender).append(":").toString();
   stringItem= new StringItem(sender,"\n");
   // Each record is the sender and the raw message text, joined by '/' and wrapped in two marker
   // characters, so the chat list can split the history back into messages.
   history.append(new StringBuffer().append("ù").append(senderText).append("/").append(messageText).append("ç").toString());
   append(stringItem);
    char charr;
    length=message.length();
    pendingText=new StringBuffer();
    // index only moves forward: one step per plain character, four per tag, plus the extra length
    // of any banner or link text.
    while(index<=length-1)
    {
      if((charr=message.charAt(index))=='^')
      {
        plainText=new String(pendingText);
        stringItem=new StringItem(null,plainText);
        this.append(stringItem);
        pendingText=new StringBuffer();
        //----Check the Ola-SMS tag---------------
        int tagPos=index+1;
        // A '^' at the very end has no letter after it, so the space default sends it to the
        // default branch.
        c1=tagPos<length?message.charAt(tagPos):' ';
        // Skips the '^', the letter and two digits, as in "^s12"; longer tags add their extra
        // length below.
        index+=4;
        switch(Character.toLowerCase(c1))
        {
         case 'b':
         try
         {
            // Banner text runs from after the letter up to the next '|'. With no '|', indexOf
            // gives -1, substring throws, and the catch below drops the tag.
            String bannerText=message.substring(tagPos+1,message.indexOf('|',tagPos));
            int f=bannerText.length();
            // throws for banner text shorter than 20 characters, which is then skipped
            bannerText.substring(20,f);
			tip=randomTip();
            ticker=new Ticker(tip);
           this.setTicker(ticker);
            bubble=new MessageItem(new StringBuffer().append(senderText).append(":").toString(),bannerText,app,this);
            // Worked example: for a 25-character text with '^' at i, the '|' sits at i+27. Here
            // i+4 plus f-1 = 24 lands at i+28, just past the '|'.
            index=index+f-1;
            // When the banner is the message's first tag, the item two from the end is the sender
            // heading appended above. The bubble, which carries the sender name itself, takes its
            // place.
            this.delete(this.size()-2);
            this.append(bubble);
         }//---end of try block--------
          catch(Exception bubbleError)
          {
          }
          break;
         case 't':
         if(is_received)
         {
           if((app.settings[1]).equals("On"))
           {
            try
            {
             // For "^t12", tagCode is "t12" and the digits 12 pass the 11..15 check, so "/t12.amr"
             // is queued. A non-numeric pair or a tag cut short throws, and the tag is ignored.
             tagCode=message.substring(tagPos,tagPos+3);
             int n=0;
               if((n=Integer.valueOf(message.substring(tagPos+1,tagPos+3)).intValue())>=11 && n<=15)
               {
                 tagCode=new StringBuffer().append("/").append(tagCode).append(".amr").toString();
                 sound.enqueue(tagCode);
               }
            }
            catch(Exception soundError)
            {
            }
             }//end if-1---------------
             }
               break;
         case 's':
          try
          {
            tagCode=message.substring(tagPos,tagPos+3);
            int n=0;
              // Smiley numbers 11..15 and 70..75 map to a PNG resource named after the tag; for
              // example, "^s71" loads "/s71.png". Other numbers add nothing.
              if(((n=Integer.valueOf(message.substring(tagPos+1,tagPos+3)).intValue())>=11 && n<=15)||(n>=70 && n<=75))
              {
               try
               {
               this.image=Image.createImage(new StringBuffer().append("/").append(tagCode).append(".png").toString());
               }
              catch(IOException ioe)
              {
              ioe.printStackTrace();
              }
                this.imageItem=new ImageItem("",this.image,Item.LAYOUT_DEFAULT,"");
                this.append(imageItem);
              }
           }//---end of try block--------
            catch(Exception smileyError)
            {
            }
          break;
          case 'l':
          if(is_received)
          {
            if((app.settings[8]).equals("Yes"))
            {
            	// Stored in fields because run, on the new thread, reads the sender, text and tag
            	// position from them.
            	this.senderText=senderText;
            	this.messageText=message;
				this.textPosition=tagPos;
				String link=null;
				int safe=0;
				char lastChar=' ';
				boolean isFriend=false;

				// The link spans from after the letter to the next '#', and index then skips the
				// rest of it.
				if((safe=this.messageText.indexOf('#',tagPos))!=-1)
				  {
				    link=this.messageText.substring(tagPos+1,safe);
				    index+=link.length()-1;
				  }

                 // a sender saved as a friend shows a name instead of a number
                 if(!Character.isDigit(lastChar=this.senderText.charAt(this.senderText.length()-1)))
				   isFriend=true;
                 if(isFriend)
                 {
				  // Any earlier Stop command is removed before a new one is made, so only one Stop
				  // appears in the menu.
				  if(stopCommand!=null)
				  this.removeCommand(stopCommand);
				  stopCommand=new Command("Stop",  Command.OK, 1);
                  this.removeCommand(stopCommand);
				this.addCommand(stopCommand);
				// The fetch and any playback happen off the UI thread, reading the fields set
				// above.
				playerThread=new Thread(this);
				playerThread.start();
                }
                 else
	              this.append(new StringItem("WebLink","A web link is received but cannot be accessed as you can only access web links sent by your friends.Please add this number in your Friends if you want to access web links sent from this person in future"+"\n"));
            }//end if-1---------------
            }
               break;
          case 'f':
          if(is_received)
          {
            if((app.settings[3]).equals("On"))
            {
              this.append(new StringItem("Important","FlashLight Effect is not available in OlaSMS Light Version, Please visit www.brightfield.example to get feature packed Olasms."+"\n"));
            }//end if-1---------------
          }
               break;
          case 'v':
          if(is_received)
          {
            if((app.settings[2]).equals("On"))
            {
              this.append(new StringItem("Important","Vibration Effect is not available in OlaSMS Light Version, Please visit www.brightfield.example to get feature packed Olasms."+"\n"));
            }//end if-1---------------
          }
               break;
          default :
          break;
        }//end switch --------------
      }
      else
      {
        pendingText.append(charr);
        index++;
      }
    }///----end while----

   // Flushes the text after the last tag and ends the message with a newline.
   plainText=new String(pendingText);
   stringItem=new StringItem(null,new StringBuffer().append(plainText).append("\n").toString());
   this.append(stringItem);
  }
  /**
   * Returns the text with every '^' and the three characters after it removed. For example,
   * "hi^s12!" gives "hi!", because the '^' at index 2 jumps index to 6, the '!'.
   */
  private static String stripMarkup(String s)
  {
    String p=new String(s);
    int index=0;
    char c=' ';
    StringBuffer newText=new StringBuffer();
    int length=p.length();
    while(index<=length-1)
    {
      if((c=p.charAt(index))=='^')
      {
        index+=4;
      }
      else
      {
        newText.append(c);
        index++;
      }

    }
     return new String(newText);

  }//---end of stripMarkup----

   /**
    * Closes the text fetch stream and connection if they are open, ignoring close errors. The
    * fields keep their references afterwards.
    */
   private void closeStreams()
  {
              if (is != null)
              {
                  try
                  {
                      is.close();
                  }
                  catch (IOException ignored)
                  {
                  }
              }
              if (strm != null)
              {
                  try
                  {
                      strm.close();
                  } catch (IOException ignored) {
                  }
              }
  }

  /**
   * Reads the whole response at url one byte at a time, so each byte becomes one char with no
   * charset decoding. Returns the text, or a short message naming the failure in its place, so the
   * caller always has something to show.
   */
  private String readText(String url)
  {
    int c;
	String text=null;

	 StringBuffer sb = new StringBuffer();

	 try {
     // Kept in fields so Stop can close them through closeStreams while the read is under way.
     strm = (StreamConnection)Connector.open(url);
	 is=strm.openInputStream();
	  while((c = is.read()) != -1) {
	    sb.append((char) c);
			 }
     text=new String(sb);

    } catch (ConnectionNotFoundException cnfe) {
			text="Text Link Not Found";
    }
	  catch (IOException ioe) {
		 text="Unable to complete Read Operation";
      }
	  catch (SecurityException se) {
		text="Operation Not Allowed";
	  }
	 finally {
            if (is != null) {
                try {
				    is.close();
				} catch (IOException ignored) {
                }
            }
            if (strm != null) {
                try {
                  strm.close();
                } catch (IOException ignored) {
                }
            }

	}//--end of finally---

	return text;
  }

  /**
   * Runs on the thread started by showMessage for a link from a friend. The link's extension picks
   * the handling: text is fetched and shown, pages go to the platform, gif is played, and anything
   * else gets a notice.
   */
  public final void run()
  {
    int safe=0;
	stopped=false;
              if((safe=this.messageText.indexOf("#",textPosition))!=-1)
			  {
                String link=messageText.substring(textPosition+3,safe);
                 String fetchedText=null;

				mediaUrl=link;

                   String linkType=link;
				  int x=0;
				   // The extension is up to three characters after the last dot. For example,
				   // "a.html" gives "htm", "a.txt" gives "txt", and a link with no dot gives
				   // "non".
				   if((x=linkType.lastIndexOf('.'))!=-1)
				      linkType=linkType.substring(x+1,Math.min(x+4,linkType.length()));
				   else
				     linkType="non";

                if(linkType.equals("txt")||linkType.equals("TXT"))
                { // a text link received
                 fetchedText=readText(link);
                 StringItem textItem=new StringItem("Web Text:",fetchedText);
                 this.append("\n");
                 this.append(textItem);
                 this.append("\n");
                 // Once the text is shown there is nothing left for Stop to stop, so it is
                 // removed.
                 this.removeCommand(stopCommand);

                  closeStreams();

                    return;
				  }

			   else if(linkType.equals("htm")||linkType.equals("html"))
				{ // an html link received
                  this.removeCommand(stopCommand);
				  try
				  {
				   // Asks the device to handle the URL through the MIDlet platform request; a
				   // ConnectionNotFoundException is ignored.
				   app.platformRequest(link);
				  }
				  catch(ConnectionNotFoundException cnfe)
				  {
				  }
			    return;
				}
				else if(linkType.equals("gif"))
				{

                // If Stop was pressed before this point, playback is never started.
                if(!stopped)
                {
                 startMedia(mediaUrl);
				}
				return;
                }
                else
                {
				this.append(new StringItem("WebLink","This link cannot be accessed using Light Version. Please visit www.brightfield.example to get the full version of OlaSMS. Full version can play both video and audio links."+"\n"));
				}
 			   }
			}


  /**
   * Creates a looping Player for url, shows its video item if it has one, sets the volume from
   * settings entry 6, then prefetches and starts it. On a media, argument, security or I/O
   * failure, the player is closed, a notice is appended and Stop is removed.
   */
  private void startMedia(String url) {
	   try{
        // Create a Player that plays the media located
        // at the specified URL.
	    releasePlayer();
        player = Manager.createPlayer(url);
        // add player listener
        player.addPlayerListener(this);
        // make it loop forever
        player.setLoopCount(-1);
        // Controls can be queried only once the player is realized, so realize must come before
        // getControl.
        player.realize();
        // Display player's video
        videoControl = (VideoControl)player.getControl("VideoControl");
        if (videoControl != null) {
            // Use initDisplayMode to get access to a GUI component
            // that displays the video.
            this.append((Item)videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null));
        }
        Control c[] = player.getControls();
        if (null != c) {
            for (int i = 0; i < c.length; i++) {
                if (c[i] instanceof VolumeControl) {
                    volumeControl = (VolumeControl)c[i];
                }
            }
            if (null != volumeControl) {
                // The settings entry must hold a number; VolumeControl clamps the level to 0..100.
                int initLevel = Integer.parseInt(app.settings[6]);
                volumeControl.setLevel(initLevel);
            }
        }
        player.prefetch();
        player.start();

    } catch (MediaException ex) {

        resetPlayer( );
        this.append(new StringItem("Attention:","\nProper Media File Not Found\n"));
        this.removeCommand(stopCommand);
		return;
    } catch (IllegalArgumentException ex) {
        resetPlayer( );
        this.append(new StringItem("Attention:","\nInvalid Media Weblink\n"));
        this.removeCommand(stopCommand);
		return;
    }catch (SecurityException se) {
        resetPlayer( );
        this.append(new StringItem("Attention:","\nWebLink Access Not Authorized\n"));
        this.removeCommand(stopCommand);
		return;
    }
	 catch (IOException ioe) {
        resetPlayer();
        this.append(new StringItem("Attention:","\nAn I/O error occured while reading media file from the WebLink\n"));
        this.removeCommand(stopCommand);
		return;
     }
	}

    /**
     * Walks the player down its states. stop leaves it PREFETCHED, deallocate leaves it REALIZED,
     * and close then ends it, so a started player passes all three ifs in turn. It is synchronized
     * with resetPlayer because the fetch thread, the listener and the Stop command can all call
     * both.
     */
    private synchronized void releasePlayer() throws MediaException {
        if (player != null) {
            if (player.getState() == Player.STARTED) {
                player.stop();
            }
            if (player.getState() == Player.PREFETCHED) {
                player.deallocate();
            }
            if (player.getState() == Player.REALIZED ||
                    player.getState() == Player.UNREALIZED) {
                player.close();
            }
        }
        player = null;
    }

    /**
     * Closes the player without stepping down its states and hides Stop. It is used after failures
     * and after releasePlayer has already cleared the field.
     */
    private synchronized void resetPlayer() {
        if (player != null)
            player.close();
        player = null;
        this.removeCommand(stopCommand);
    }


    /**
     * Called by the Player for its events. A stop or an error releases and drops the player and
     * hides Stop; other events are ignored.
     */
    public final void playerUpdate(Player player, String event, Object data) {
        if (event.equals(PlayerListener.STOPPED) ||
                    event.equals(PlayerListener.ERROR)) {
            try {
                releasePlayer();
            } catch (MediaException ex) {
                this.removeCommand(stopCommand);
            }
            resetPlayer();
            this.removeCommand(stopCommand);
        }
    }


  /**
   * Dispatches menu commands. Most of them request garbage collection and then build a fresh
   * screen each time, shown through the app.
   */
  public final void commandAction(Command command, Displayable displayable)
  {
    if(command==exitCommand)
    {
      app.notifyDestroyed();
    }//---if command exit---

    else if(command==newMessageCommand)
    {
      messageScreen=new MessageBox(app,this,false);
      app.showScreen(messageScreen);
    }

     else if(command==clearCommand)
    {
	  System.gc();
	   // Clearing both the form and the history means a Chats list opened later shows nothing from
	   // before.
	   deleteAll();
      history=new StringBuffer();
    }

    else if(command==friendsCommand)
    {
	  System.gc();
     friendsScreen=new FriendList(app,this);
     app.showScreen(friendsScreen);
    }

    else if(command==settingsCommand)
    {
	  System.gc();
      settingsScreen=new SettingsForm(app,this);
      app.showScreen(settingsScreen);
    }

    else if(command==chatsCommand)
    {
	  System.gc();
      String storedHistory=history.toString();
      chatsScreen=new ChatSessionList(app,this,storedHistory);
      app.showScreen(chatsScreen);
    }

    else if(command==helpCommand)
    {
	  System.gc();
      helpScreen= new HelpForm(app,this);
      app.showScreen(helpScreen);
    }
     else if(command==registerCommand)
    {
	  System.gc();
    }
    else if(command==bannerCommand)
    {
	  System.gc();
      bannerScreen= new BannerForm(app,this);
      app.showScreen(bannerScreen);
    }
    else if(command==replyCommand)
     {
	  System.gc();
      // The app's received flag tells the new message box whether it is replying to an incoming
      // message.
      boolean incoming=app.isReceived();
	  messageScreen=new MessageBox(app,this,incoming);
	  app.showScreen(messageScreen);
	 }
	 else if(command==forwardCommand)
	 {
	   forwardScreen=new FriendsList(app,this,app.getLastText());
	   // with no friends the list has shown its alert, which returns here
	   if(forwardScreen.size()>0)
	  app.showScreen(forwardScreen);
	 }
	    else if(command==stopCommand)
     {
	  // Set first, so a link thread that has not yet reached playback skips startMedia.
	  stopped=true;
         try {
		 this.removeCommand(stopCommand);
            releasePlayer();
		    // Also closes any text fetch connection that is still open.
		    closeStreams();
            resetPlayer();
        } catch (MediaException ex) {
            return;
	 }
	 }

  }
//---commandAction--------------
}//---------------End of ChatSession Class---------------
