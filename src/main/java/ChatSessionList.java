/*
 * Lists saved chats under a fixed first entry, "Save Current Chat", using each record from the
 * "mechats" store cut at its first ')'. Choosing any entry only shows an informational alert that
 * returns to the chat screen after four seconds, and Back returns there at once.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ChatSessionList extends List implements CommandListener {

	private OlaSMS midlet;
	private Command backCommand;
	private ChatSession returnScreen;
	private RecordStoreManager storage;
	private int chatCount;
	private String currentChatName;

	public ChatSessionList(OlaSMS midlet, ChatSession returnScreen,
			String chatName) {
		super("Chat sessions", List.IMPLICIT);
		this.midlet = midlet;
		this.returnScreen = returnScreen;
		append("Save Current Chat", null);
		String[] records;
		storage = new RecordStoreManager(this.midlet);
		storage.setDisplay(this);
		// When loadRecords gives null, chatCount keeps its default 0 and the list holds only the
		// fixed entry.
		if ((records = storage.loadRecords("mechats")) != null) {
			chatCount = records.length;
		}
		if (chatCount != 0) {
			for (int i = 0; i <= chatCount - 1; i++) {
				// The chat name is the part of the record before ')'
				currentChatName = records[i].substring(0,
						records[i].indexOf(")"));
				append(currentChatName, null);
			}
		}
		backCommand = new Command("Back", Command.BACK, 1);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		// An IMPLICIT list fires SELECT_COMMAND for whichever entry is chosen, so stored chat
		// names get the same alert as the save entry.
		if (c == List.SELECT_COMMAND) {
			midlet.showAlert("Sorry", "Chats cannot be saved in OlaSMS Light Version", null,
					AlertType.INFO, 4000, returnScreen);
		} else {
			if (c == backCommand) {
				midlet.showScreen(returnScreen);
			}
		}
	}
}
