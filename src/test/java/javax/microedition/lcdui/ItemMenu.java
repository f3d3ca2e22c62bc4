package javax.microedition.lcdui;

/**
 * Test access to the commands of an Item, its default one first, which lcdui keeps to its
 * package: choosing one is what a user does with the item's select key or menu on the phone.
 */
public final class ItemMenu {

    private ItemMenu() {
    }

    public static void choose(Item item, String label) {
        for (int i = -1; i < item.commands.size(); i++) {
            Command command = i == -1 ? item.defaultCommand : (Command) item.commands.elementAt(i);
            if (command != null && command.getLabel().equals(label)) {
                item.getItemCommandListener().commandAction(command, item);
                return;
            }
        }
        throw new AssertionError("no item command " + label + " on " + item);
    }
}
