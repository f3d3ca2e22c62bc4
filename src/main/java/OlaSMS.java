/*
 * Runs the MIDlet: it registers for push delivery of SMS on port 89, opens a listening message
 * connection, picks the first screen from stored settings and reads incoming messages on
 * background threads. Each reader receives one message, reduces its address to a number or a
 * contact name, renders binary payloads as hex, and then either shows the message in the
 * ChatSession or discards it when the settings limit senders to contacts. notifyIncomingMessage
 * and run share worker and pending under the object's lock. A notification that arrives while a
 * reader is active is counted and served by a new reader once the current one finishes. The
 * settings array is loaded in startApp and later read by run and PasswordForm.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public class OlaSMS extends MIDlet implements Runnable, MessageListener{
    private Display display;
    private PasswordForm passwordScreen;
    private RecordStoreManager store;
    private RegisterForm registerScreen;
    private SplashCanvas splashScreen;
     
    private boolean initialized;
    /**
     * SmsSender reads both fields when it is created: ready lifts the send limit, and sendCount
     * seeds its counter and is written back after each counted send.
     */
    public boolean ready;
    public int sendCount;
    private Thread worker;
    // Notifications that came while a reader was busy; each starts one more reader
    private int pending;
    private String[] connections;
    private String[] mePals;
    /**
     * Filled in startApp from the store or from defaults. Index 0 is the sender filter, 4 the
     * password switch, 5 the password and 7 the splash switch.
     */
    public String[] settings;
    private String port = "89";
    private MessageConnection connection;
    private Message message;
    private String sender;
    /**
     * A server URL with no host, so the connection listens for messages on the port.
     */
    private String url = "sms://:" + port;    
    private String text;
    private String lastText = " ";
    private ChatSession inbox;
    private boolean received = false;
    public boolean active = false;
    private boolean splashOnStart = true;
    private boolean inboxOpened = false ;
    private boolean passwordRequired = false;

    public OlaSMS() {        
        // With false, listConnections returns every registered push connection, so registration is
        // attempted only when none exist. Any failure is ignored.
        this.connections = PushRegistry.listConnections(false);    
            
        if (this.connections.length == 0) {
            try {
                PushRegistry.registerConnection(this.url, "OlaSMS", "*");
            } catch (IOException e) {
                
            } catch (ClassNotFoundException e) {
                
            } catch (SecurityException se) {
                
            }
        }        
    }
    
    public final String getSender() {
        return sender;
    }    
    
    public final boolean isReceived() {
        return received;
    }    
    
public void startApp() {      
        store = new RecordStoreManager(this);        
        display = Display.getDisplay(this);
        inbox = new ChatSession(this); 
        store.setDisplay(inbox);
        ready = true;
        if (!ready) {
            
            registerScreen = new RegisterForm(this, store);
            store.setDisplay(registerScreen);
            showScreen(registerScreen);
            return;
        }else {
            // Stored settings set the splash and password flags. When none are stored, nine
            // defaults are written to the store first, so later loads find them.
            settings = store.loadRecords("setlkgs");
                   
            if (settings != null) {
                    splashOnStart = settings[7].equals("On");
                    passwordRequired = settings[4].equals("Enabled");
                } 
            else {
                    settings = new String[9];
                    settings[0] = "Everyone";
                    settings[1] = "On";
                    settings[2] = "On";
                    settings[3] = "On";
                    settings[4] = "Disabled";
                    settings[5] = "2004";
                    settings[6] = "30";
                    settings[7] = "On";
                    settings[8] = "Yes";
                    store.replaceAll("setlkgs",settings);                    
                    splashOnStart = settings[7].equals("On");
                    passwordRequired = settings[4].equals("Enabled");
                }
           }
        // initialized keeps a later startApp call from reopening the connection, choosing a start
        // screen again or starting a second reader.
        if (!this.initialized) {
            if (this.connection == null) {
                try {
                    this.connection = (MessageConnection) Connector.open(url);
                    // From here on, incoming messages call notifyIncomingMessage.
                    connection.setMessageListener(this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
           // With true, only connections with input waiting are listed, so a launch caused by a
           // pushed message skips the splash screen.
           this.connections = PushRegistry.listConnections(true);    
                    if( this.connections.length > 0) {
                         if (passwordRequired) {
                            passwordScreen = new PasswordForm(this, inbox);
                            showScreen(passwordScreen);
                         }
                         else {                   
                             showScreen(inbox);        
                         }
                    } 
                    else if( splashOnStart){
                         splashScreen = new SplashCanvas(this, inbox);
                         showScreen(splashScreen);
                    }
                     else if (passwordRequired) {
                         passwordScreen = new PasswordForm(this, inbox);
                         showScreen(passwordScreen);
                    }
                    else {                   
                        showScreen(inbox);        
                    }  
                    // Start message reader
                    worker = new Thread(this);
                    // worker is non-null from here, so notifications that arrive before this
                    // reader finishes are counted in pending.
                    worker.start();
                    this.initialized = true;
               }
    }
   
    public void pauseApp() {
       
    }

    public void destroyApp(boolean unconditional) {
        // Clearing the field does not stop a running thread. The connection is closed, and any
        // close failure is ignored.
        worker = null;
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
            }
        } 
    }

    /**
     * display is assigned in startApp, so this method and showAlert need startApp to have run.
     */
    public final void showScreen(Displayable displayable) {        
        display.setCurrent(displayable);
    }

    public final void showAlert(String title, String text, Image img, AlertType type, int timeout, Displayable displayable) {
        Alert alert = new Alert(title, text, img, type);
        alert.setTimeout(timeout);
        // After timeout milliseconds the display moves on to displayable.
        display.setCurrent(alert, displayable);
    }

    /**
     * Starts a reader only if none is running, and otherwise counts the notification for when it
     * is done. run() clears worker after handling a message, so the next notification starts a
     * fresh thread. Receiving here directly would block the platform's notification callback.
     */
    public synchronized void notifyIncomingMessage(MessageConnection messageConnection) {
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        } else {
            pending++;
        }
    }
       /**
        * Handles one message, blocking in receive until one is available.
        */
       public void run() {
        try {
            this.message = this.connection.receive();
                    if (this.message != null) {
                        this.sender = this.message.getAddress();
                        int colon = this.sender.lastIndexOf(':');
                        int slash = this.sender.lastIndexOf('/');
                        if (slash != -1 && colon != -1) {                        
                             if(colon >= 5 ){
                                this.sender = this.sender.substring(slash + 1, colon);
                                }else{
                                 this.sender = this.sender.substring(slash + 1);
                             }
                        }
                         if (this.message instanceof TextMessage) {
                        this.text = ((TextMessage) this.message).getPayloadText();
                        } else
                        {
                            // Any message that is not a TextMessage is cast to BinaryMessage. Each
                            // byte becomes two lowercase hex digits and a space, so bytes 0x0A and
                            // 0xFF give "0a ff ".
                            StringBuffer textBuffer = new StringBuffer();
                            byte[] bytes = ((BinaryMessage) this.message).getPayloadData();
                            {
                                for (int i = 0; i < bytes.length; i++) {
                                     int b = bytes[i] & 0xFF;
                                     if(b < 0x10){
                                          textBuffer.append("0");
                                     }
                                         textBuffer.append(Integer.toHexString(b));
                                         textBuffer.append(' ');
                               }
                          text = textBuffer.toString();
                  }    
              }
                        this.received = true;
                        // The inbox commands are refreshed only for the first message received.
                        if (!this.inboxOpened) {
                            this.inbox.refreshCommands();
                            this.inboxOpened = true;
                        }
                        // resolveContact returns the address unchanged when no contact matches, so
                        // an unchanged address means the sender is not a friend.
                        String contact = resolveContact(this.sender);                 
                        boolean unknown = contact.equals(this.sender);
                        // Any filter value other than "Everyone" accepts only senders that resolve
                        // to a contact.
                        boolean everyone = settings[0].equals("Everyone");
                        
                        if(!everyone && unknown){
                            this.showAlert("ATTENTION", "Message from " + sender +" is discarded", 
                        null, AlertType.WARNING, 4000, this.inbox);
                        
                        // The flag is reset so that a discarded message is not reported as
                        // received.
                        this.received = false;
                        
                        }
                        else{           
                        // Keeps the last accepted text, which Forward sends on.
                        this.lastText = this.text;
                        this.inbox.showMessage(contact, this.text + " (www.sms-banner.example) ", true, false);
                        }                         
                        // Nullify thread until new notification occurs
                        this.worker = null;
                       } 
        } catch (Exception e) {
          // On any failure, including a receive error, an alert appears and worker is cleared so
          // the next notification can start a reader.
          this.showAlert("ERROR","Code Main:" + e.toString(), null, AlertType.WARNING, 4000, this.inbox);
          this.worker = null;
        }
        // Under the same lock as notifyIncomingMessage, one counted notification is turned into a
        // new reader. The call re-enters the lock already held here.
        synchronized (this) {
            if (this.worker == null && this.pending > 0) {
                this.pending--;
                notifyIncomingMessage(this.connection);
            }
        }
    }
       public final String getLastText() {
        return this.lastText;
    }
          
    /**
     * Matches the last six characters of the address against the last six of each "mepals" record.
     * "+15550123456" compares "123456"; a shorter address or record is compared whole. On a match,
     * the record text before its last ')' becomes the display name. A matching record without ')'
     * makes substring throw, and run() reports that as an error.
     */
    private String resolveContact(String address) {
            // The full address is kept as the fallback result.
            String sender = address;
            int recordEnd, start, end;
            // The contact list is read again from the store for every message. With no records,
            // the address is returned unchanged.
            this.mePals = store.loadRecords("mepals");
            if (this.mePals != null) {               
                // Contacts are matched on the last six characters of the number
                end= address.length()-1;
                start = end-5;
                address = address.substring(Math.max(start, 0),end+1);
                
                // The first record whose last six characters match wins.
                for (int i = 0; i <= this.mePals.length - 1; i++) {
                    String s = mePals[i];
                    recordEnd = s.length()-1;
                    start = recordEnd-5;
                    s = s.substring(Math.max(start, 0), recordEnd+1);
                    if (address.equals(s)) {
                        String record = mePals[i];
                        sender = record.substring(0, record.lastIndexOf(")"));
                        break;
                    }
                }        
            }
            return sender;
   }  
}
