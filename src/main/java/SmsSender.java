/*
 * Sends one text SMS on a background thread and enforces a trial limit. The constructor takes a
 * snapshot of the MIDlet's send count and unlock flag. send stores the target and text, refuses
 * with a DemoExpiredForm once five sends have been counted while locked, and otherwise starts run.
 * run counts and stores the send before opening a connection, then sends a TextMessage and reports
 * any failure as a notice appended to the chat screen.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.StringItem;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
    private String port;    
    private String body;    
    private String address; 
    private OlaSMS app;
    private ChatSession inbox;
    private DemoExpiredForm limitForm;
    private RecordStoreManager store;
    private int sentCount;
    /**
     * The trial limit is checked only while unlocked is false.
     */
    private int sendLimit;
    private boolean unlocked ;

    public SmsSender(OlaSMS midlet, ChatSession screen) {
        app = midlet;
        inbox = screen;
        store = new RecordStoreManager(this.app);
        // This snapshot of the shared counter is taken once, at construction.
        sentCount = app.sendCount ;
        sendLimit = 5 ;
        unlocked = app.ready ;
    }

    public final boolean send(String addr, String pt, String text) {
        address = addr;
        port = pt;
        body = text;
        if(!unlocked)
          {
            if(sentCount >= sendLimit) {
                limitForm = new DemoExpiredForm(this.app, this.inbox);
                app.showScreen(limitForm);
                return false;
            }
          }
            try {
                new Thread(this).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        // true means a sending thread was started, not that the message was delivered.
        return true;
    }

    public final void run() {
        //First count the message regardless of the Port or Non Port Type..
            if (!unlocked) {           
                // The send is counted before the connection opens, so a failed send still uses up
                // one trial send. The new total is stored as record 3.
                sentCount = sentCount + 1;
                app.sendCount = sentCount;
                String val = String.valueOf(sentCount);
                store.replaceRecord(store.resourceText, val, 3);
           }

        MessageConnection conn = null;
        String addr = null;

        if (port == null) {
            addr = address;
        } else {
            addr = address + ":" + port;
        }

        try {
            conn = (MessageConnection) Connector.open(addr);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setAddress(addr);
            msg.setPayloadText(body);
            conn.send(msg);
        } catch (Throwable e) {
            System.out.println("Send caught: ");
            e.printStackTrace();
            // The notice shows the address without the port.
            inbox.append(new StringItem("Attention:", "\nMessage to " + address + " is not sent\n"));
        }

        // Closing happens outside the send try, so the connection is closed whether sending
        // succeeded or failed. conn stays null when opening it failed.
        if (conn != null) {
            try {
                conn.close();
            } catch (IOException e) {
                System.out.println("Closing connection caught: ");
                e.printStackTrace();
            }
        }
    }
}
