/*
 * Lets the user pick a colour with three interactive red, green and blue gauges and a live swatch,
 * then hands the colour back to the banner form. Dragging a gauge updates the matching field
 * through itemStateChanged. The + and - item commands step the focused gauge by 35 and then
 * re-read all three gauges. OK passes the fields to the banner form as the background or the
 * foreground colour, chosen by the flag given at construction, and shows that form again. Cancel
 * shows the banner form without changing anything.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Form for choosing a colour with red, green and blue gauges
 */
public final class ColorForm extends Form
    implements CommandListener, ItemCommandListener, ItemStateListener
{
    /**
     * These start as the caller's values and then track the gauges, so OK reports what the gauges
     * last held.
     */
    private int red = 0;
    private int green = 0;
    private int blue = 0;
    private BannerForm callback;
    private OlaSMS owner;
    private Command okCommand;
    private Command cancelCommand;
    private int width = 20;
    private int height = 40;
    private ColorSwatchItem preview;
    private Gauge redGauge;
    private Gauge greenGauge;
    private Gauge blueGauge;
    private Command plusCommand;
    private Command minusCommand;
    /**
     * Set at construction: true sends the colour to setBackgroundColor on OK, false sends it to
     * setForegroundColor.
     */
    private boolean forBackground;

    public ColorForm(OlaSMS midlet, BannerForm bannerForm, int red, int green,
                     int blue, boolean forBackground)
    {
        super("Color");
        owner = midlet;
        callback = bannerForm;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.forBackground = forBackground;
        width = getWidth();
        preview = new ColorSwatchItem(this);
        append("\n");
        append(preview);
        append("\n");
        // All three gauges share this one pair of commands, and the item listener tells them apart
        // by which gauge fired.
        plusCommand = new Command("+", Command.OK, 1);
        minusCommand = new Command("-", Command.OK, 1);
        // Each gauge is interactive with a maximum of 255, so it holds one 8-bit colour component.
        redGauge = new Gauge("Red", true, 255, this.red);
        redGauge.addCommand(plusCommand);
        redGauge.addCommand(minusCommand);
        redGauge.setItemCommandListener(this);
        greenGauge = new Gauge("Green", true, 255, this.green);
        greenGauge.addCommand(plusCommand);
        greenGauge.addCommand(minusCommand);
        greenGauge.setItemCommandListener(this);
        blueGauge = new Gauge("Blue", true, 255, this.blue);
        blueGauge.addCommand(plusCommand);
        blueGauge.addCommand(minusCommand);
        blueGauge.setItemCommandListener(this);
        append(redGauge);
        append(greenGauge);
        append(blueGauge);
        setItemStateListener(this);
        okCommand = new Command("OK", Command.OK, 1);
        // OK and Cancel have the same type and priority, so commandAction tells them apart by
        // identity, not by type.
        cancelCommand = new Command("Cancel", Command.OK, 1);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /**
     * Called to get the actions for the current screen
     *
     * @param c the command chosen by the user
     */
    public final void commandAction(Command c, Displayable d)
    {
        if (c == okCommand)
        {
            if (forBackground)
                callback.setBackgroundColor(red, green, blue);
            else
                callback.setForegroundColor(red, green, blue);
            owner.showScreen(callback);
        }
        else if (c == cancelCommand)
            owner.showScreen(callback);
    }

    public final void itemStateChanged(Item item)
    {
        if (item == redGauge)
            red = redGauge.getValue();
        else if (item == greenGauge)
            green = greenGauge.getValue();
        else if (item == blueGauge)
            blue = blueGauge.getValue();
    }
    public final void commandAction (Command c, Item item)
    {
        // Only the gauges carry these item commands and use this listener, so the item is always
        // one of them.
        Gauge gauge=(Gauge)item;
        if(c==plusCommand)
        {
            // Gauge.setValue clamps to 0..255. A + press at 240 gives 275, which is stored as 255;
            // a - press at 10 gives -25, which is stored as 0.
            if(gauge.getValue()<=255)
                gauge.setValue(gauge.getValue()+35);
        }
        else if(c==minusCommand)
        {
            if(gauge.getValue()>=0)
                gauge.setValue(gauge.getValue()-35);
        }
        // Setting a value from code does not call itemStateChanged, so all three fields are
        // re-read here.
        red=redGauge.getValue();
        green=greenGauge.getValue();
        blue=blueGauge.getValue();
    }

    /**
     * The colour the gauges hold now, read by the swatch when it paints.
     */
    public final int getRed()
    {
        return red;
    }

    public final int getGreen()
    {
        return green;
    }

    public final int getBlue()
    {
        return blue;
    }
}
