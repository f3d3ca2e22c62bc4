package javax.microedition.lcdui;

/**
 * Test access to the commands of an Item, which lcdui keeps to its package: choosing one is what
 * a user does from the item's menu on the phone.
 */
public final class ItemMenu {

    private ItemMenu() {
    }

    public static void choose(Item item, String label) {
        for (int i = 0; i < item.commands.size(); i++) {
            Command command = (Command) item.commands.elementAt(i);
            if (command.getLabel().equals(label)) {
                item.getItemCommandListener().commandAction(command, item);
                return;
            }
        }
        throw new AssertionError("no item command " + label + " on " + item);
    }
}
