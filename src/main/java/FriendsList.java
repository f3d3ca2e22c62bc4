/*
 * Multiple-choice list of saved friends, loaded from the "mepals" record store. Each stored entry
 * is split into a name, shown as a list row, and a number kept in numbers at the same index, so
 * row i and numbers[i] always refer to the same friend. On Send each checked row gets its own
 * SmsSender, the chat log shows a line from this phone's number, and the view returns to the chat
 * when the send result held in sent is true.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class FriendsList extends List
        implements CommandListener {
	
	private OlaSMS app;
	private ChatSession chatLog;
	private MessageBox messageBox;
	private Command backCommand, sendCommand;
	private RecordStoreManager contacts;
	private String myNumber;
	private SmsSender sender;
	private int friendCount;
	private boolean selected;
	private boolean sent;
	private String[] numbers;
	private int parsedCount;
	private String currentName;

	
	public FriendsList(OlaSMS app, ChatSession chatLog, MessageBox messageBox, String number){
		super("Friends", List.MULTIPLE);
		
		this.app = app;
		this.chatLog = chatLog;
		this.myNumber = number;
		this.messageBox = messageBox;
		this.contacts = new RecordStoreManager(this.app);
		this.contacts.setDisplay(this);
		this.selected = false;
		this.sent = false;
		this.friendCount = 0;
		this.parsedCount = 0;
		
		String[] friends;
		// A null result leaves friendCount at 0, so no rows are added and numbers stays null.
		if((friends=contacts.loadRecords("mepals"))!=null){
			this.friendCount = friends.length;
		}
		
		if(friends==null||friends[0]==null||friendCount<=0){
			// The warning lasts 4000 ms and then returns to the message box.
			this.app.showAlert("No Friends Added","Please add friends in the database" , null, AlertType.WARNING, 4000, this.messageBox);
		}
		
		if(friendCount!=0){
			// numbers must exist before parseFriend runs, because parseFriend writes into it at
			// parsedCount, which advances once per entry.
			numbers = new String[friendCount];
			for(int i=0; i<=friendCount-1; i++){
				this.parseFriend(friends[i]);	
				this.append(currentName,null);
			}
		}
		
		this.sendCommand = new Command("Send", Command.OK, 1);
		this.backCommand = new Command("Back",Command.BACK,1);	
		
		this.addCommand(backCommand);
		this.addCommand(sendCommand);
		this.setCommandListener(this);
		
	}//End of FriendsList(OlaSMS,ChatSession,MessageBox,String) constructor
	
	/**
	 * Same as the other constructor but without a message box. Its warning lasts 7000 ms and returns
	 * to the chat.
	 */
	public FriendsList(OlaSMS app, ChatSession chatLog, String number){
		super("Friends", List.MULTIPLE);
		
		this.app = app;
		this.chatLog = chatLog;
		this.myNumber = number;		
		this.contacts = new RecordStoreManager(this.app);
		this.contacts.setDisplay(this);
		this.selected = false;
		this.sent = false;
		this.friendCount = 0;
		this.parsedCount = 0;
		
		String[] friends;
		if((friends=contacts.loadRecords("mepals"))!=null){
			this.friendCount = friends.length;
		}
		
		if(friends==null||friends[0]==null||friendCount<=0){
			this.app.showAlert("No Friends Added","Please add friends in the database" , null, AlertType.WARNING, 7000, this.chatLog);

		}
		
		if(friendCount!=0){
			numbers = new String[friendCount];
			for(int i=0; i<=friendCount-1; i++){
				this.parseFriend(friends[i]);	
				this.append(currentName,null);
			}
		}
		
		this.sendCommand = new Command("Send", Command.OK, 1);
		this.backCommand = new Command("Back",Command.BACK,1);	
		
		this.addCommand(backCommand);
		this.addCommand(sendCommand);
		this.setCommandListener(this);
		
	}//End of FriendsList(OlaSMS,ChatSession,String) constructor
	
	// An entry is stored as "name)number"
	private void parseFriend(String entry){
		
		int endNumber = entry.length()-1;
		int endName = entry.lastIndexOf(")");
		this.currentName =  entry.substring(0,endName);
		this.numbers[parsedCount]= entry.substring(endName+1, endNumber+1);
		parsedCount ++;
		
	}
	
	
	public final void commandAction(Command command, Displayable display) {
		if(command==List.SELECT_COMMAND){
		}else if(command==backCommand){
			this.app.showScreen(chatLog);
		}else if(command==sendCommand){
			// Row index i matches numbers[i] because rows were appended in the same order the
			// entries were parsed.
			for(int i=0; i<=this.size()-1; i++){
				selected = isSelected(i);
				if(selected){
					sender = new SmsSender(this.app, this.chatLog);
					// sent is overwritten by each selected send, so it ends holding the result of
					// the last one; with nothing checked it keeps its earlier value.
					sent = sender.send("sms://"+this.numbers[i], "89", this.myNumber);
				}
			}
			
			// The outgoing note is logged whether or not any row was checked.
			chatLog.showMessage("Me", myNumber, false, false);
			
			if(sent){
				this.app.showScreen(chatLog);
			}
		}
		
		
	}//End of method commandAction
	
	
	
}//End of FriendsList class
