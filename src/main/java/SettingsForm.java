/*
 * Shows the application's settings as a form, preselecting each choice from the string array held
 * by the midlet and filling a password field and a volume gauge from it. Array indices map to
 * items as 0 receive-from, 1 sound, 2 vibration, 3 flashlight, 4 password protection, 5 password,
 * 6 volume, 7 startup screen, 8 weblinks. Save shows an alert saying settings cannot be changed
 * and then returns to the chat screen; nothing here writes back to the array. The gauge's Increase
 * and Decrease item commands step the volume by 10 within 0 to 100.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

public final class SettingsForm extends Form implements CommandListener,
		ItemCommandListener {

	private Command backCommand;
	private Command saveCommand;
	private Command increaseCommand;
	private Command decreaseCommand;
	private OlaSMS midlet;
	private ChatSession returnScreen;
	private ChoiceGroup receiveGroup;
	private ChoiceGroup soundGroup;
	private ChoiceGroup vibrationGroup;
	private ChoiceGroup flashlightGroup;
	private ChoiceGroup passwordGroup;
	private ChoiceGroup startupGroup;
	private ChoiceGroup weblinkGroup;
	private TextField passwordField;
	/**
	 * Refers to the midlet's own settings array, not a copy, and needs at least nine entries with
	 * index 6 parseable as an integer.
	 */
	private String[] settingValues;
	/**
	 * One two-element buffer reused for every group; each setSelectedFlags call applies its
	 * current contents, so the buffer can be refilled for the next group.
	 */
	private boolean[] selectedFlags;
	private Gauge volumeGauge;
	private int volume;

	public SettingsForm(OlaSMS midlet, ChatSession returnScreen) {
		super("Settings");
		this.midlet = midlet;
		this.returnScreen = returnScreen;
		selectedFlags = new boolean[2];
		settingValues = this.midlet.settings;

		saveCommand = new Command("Save", Command.OK, 1);
		backCommand = new Command("Back", Command.BACK, 1);
		increaseCommand = new Command("Increase", Command.ITEM, 1);
		decreaseCommand = new Command("Decrease", Command.ITEM, 1);

		receiveGroup = new ChoiceGroup("Recieve SMS from",
				ChoiceGroup.EXCLUSIVE);
		receiveGroup.append("Friends", null);
		receiveGroup.append("Everyone", null);

		vibrationGroup = new ChoiceGroup("Vibrations", ChoiceGroup.EXCLUSIVE);
		vibrationGroup.append("On", null);
		vibrationGroup.append("Off", null);

		flashlightGroup = new ChoiceGroup("Flashlight", ChoiceGroup.EXCLUSIVE);
		flashlightGroup.append("On", null);
		flashlightGroup.append("Off", null);

		passwordGroup = new ChoiceGroup("Password Protection",
				ChoiceGroup.EXCLUSIVE);
		passwordGroup.append("Enabled", null);
		passwordGroup.append("Disabled", null);

		soundGroup = new ChoiceGroup("Sound", ChoiceGroup.EXCLUSIVE);
		soundGroup.append("On", null);
		soundGroup.append("Off", null);

		startupGroup = new ChoiceGroup("Startup Screen", ChoiceGroup.EXCLUSIVE);
		startupGroup.append("On", null);
		startupGroup.append("Off", null);

		weblinkGroup = new ChoiceGroup("Allow Weblinks", ChoiceGroup.EXCLUSIVE);
		weblinkGroup.append("Yes", null);
		weblinkGroup.append("No", null);

		passwordField = new TextField("Password", "", 4, TextField.NUMERIC);
		
		// The receive group lists Friends then Everyone, so only the exact text "Everyone" selects
		// the second entry, and anything else, including a different case, selects Friends.
		if (settingValues[0].equals("Everyone")) {
			selectedFlags[0] = false;
			selectedFlags[1] = true;
		} else {
			selectedFlags[0] = true;
			selectedFlags[1] = false;
		}

		receiveGroup.setSelectedFlags(selectedFlags);

		// The remaining groups list the positive choice first: an exact match on "On", "Enabled"
		// or "Yes" selects it, and any other value selects the second entry.
		if (settingValues[1].equals("On")) {
			selectedFlags[0] = true;
			selectedFlags[1] = false;
		} else {
			selectedFlags[0] = false;
			selectedFlags[1] = true;
		}

		soundGroup.setSelectedFlags(selectedFlags);

		if (settingValues[2].equals("On")) {
			selectedFlags[0] = true;
			selectedFlags[1] = false;
		} else {
			selectedFlags[0] = false;
			selectedFlags[1] = true;
		}

		vibrationGroup.setSelectedFlags(selectedFlags);

		if (settingValues[3].equals("On")) {
			selectedFlags[0] = true;
			selectedFlags[1] = false;
		} else {
			selectedFlags[0] = false;
			selectedFlags[1] = true;
		}

		flashlightGroup.setSelectedFlags(selectedFlags);

		if (settingValues[4].equals("Enabled")) {
			selectedFlags[0] = true;
			selectedFlags[1] = false;
		} else {
			selectedFlags[0] = false;
			selectedFlags[1] = true;
		}

		passwordGroup.setSelectedFlags(selectedFlags);

		if (settingValues[7].equals("On")) {
			selectedFlags[0] = true;
			selectedFlags[1] = false;
		} else {
			selectedFlags[0] = false;
			selectedFlags[1] = true;
		}

		startupGroup.setSelectedFlags(selectedFlags);

		if (settingValues[8].equals("Yes")) {
			selectedFlags[0] = true;
			selectedFlags[1] = false;
		} else {
			selectedFlags[0] = false;
			selectedFlags[1] = true;
		}

		weblinkGroup.setSelectedFlags(selectedFlags);
		// MIDP rejects a string that breaks the field's limits, so a stored password longer than
		// four characters or containing non-digits throws IllegalArgumentException here.
		passwordField.setString(settingValues[5]);
		volume = Integer.parseInt(settingValues[6]);

		// Interactive gauge from 0 to 100; MIDP clamps an out-of-range stored volume into that
		// range, e.g. 150 starts at 100.
		volumeGauge = new Gauge("Volume", true, 100, volume);
		volumeGauge.addCommand(increaseCommand);
		volumeGauge.addCommand(decreaseCommand);

		// Append order sets what the user sees, which differs from the order of the settings
		// indices.
		append(startupGroup);
		append(receiveGroup);
                append(weblinkGroup);
                append(soundGroup);
		append(volumeGauge);
		volumeGauge.setItemCommandListener(this);
		append(vibrationGroup);
		append(flashlightGroup);
		append(passwordGroup);
		append(passwordField);

		addCommand(saveCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * Save, and any other screen command besides Back, gives the same alert, which returns to the
	 * chat screen after 4000 ms.
	 */
	public final void commandAction(Command command, Displayable screen) {
		if (command == backCommand) {
			midlet.showScreen(returnScreen);
		} else {
			if (command == saveCommand) {
				midlet.showAlert("Sorry", "Settings cannot be changed "
                        + " for OlaSMS Light Version", null,
						AlertType.INFO, 4000, returnScreen);
			} else {
				midlet.showAlert("Sorry", "Settings cannot be changed for OlaSMS Light Version", null,
						AlertType.INFO, 4000, returnScreen);
			}
		}
	}

	public final void commandAction(Command command, Item item) {
		if (command == increaseCommand) {
			// Reads the gauge first because the user can also drag it directly; 95 becomes 100
			// since 105 exceeds the limit, while 60 becomes 70.
			volume = volumeGauge.getValue();
			if ((volume + 10) <= 100) {
				volume += 10;
				volumeGauge.setValue(volume);
			} else {
				volume = 100;
				volumeGauge.setValue(volume);
			}
		} else {
			if (command == decreaseCommand) {
				volume = volumeGauge.getValue();
				// Mirror of increase: 35 becomes 25, and 5 clamps to 0 instead of going to -5.
				if ((volume - 10) >= 0) {
					volume -= 10;
					volumeGauge.setValue(volume);
				} else {
					volume = 0;
					volumeGauge.setValue(volume);
				}
			}
		}
	}
}
