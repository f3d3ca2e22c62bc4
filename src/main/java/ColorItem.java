import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Swatch of one fixed RGB color. "Change" hands that color to the stage's colour form, as background
 * or foreground depending on which of the stage's items this is.
 */
final class ColorItem extends CustomItem implements ItemCommandListener {
	
	private final BannerForm stage;
	private int red, blue, green;
	private Command changeCommand;
	
	public ColorItem(BannerForm stage, String label, boolean darkColor){
		
		super(label);
		this.stage = stage;
		
		this.changeCommand = new Command("Change", Command.OK, 1);
		
		// Black when darkColor is set, otherwise white.
		if(darkColor){
			red=0;
			green=0;
			blue=0;
		}else{
			red=255;
			green=255;
			blue=255;
		}
		
		addCommand(changeCommand);
		setItemCommandListener(this);
		
	}//End of ColorItem() constructor
	
	public final int getMinContentHeight()
	{
		return 20;
	}

	public final int getMinContentWidth()
	{
	    Font font = Font.getDefaultFont();
	    int fW = font.stringWidth("Background");
	    
	    // Wide enough for the word "Background" plus 10 pixels.
	    return 10+fW;
	}

	public final int getPrefContentHeight(int width)
	{
		return getMinContentHeight();
	}
	public final int getPrefContentWidth(int height)
	{
		return getMinContentWidth();
	}
	
	public final void paint(Graphics g, int w, int h)
	{
		g.setColor(red, green, blue);
		g.fillRoundRect(0, 0, w, h, 2, 2);
	}


	public final void commandAction(Command cmd, Item item) {
		// Compared by identity. An item that is neither does nothing.
		if(item==BannerForm.getBackground(stage)){
			this.stage.showColorForm(red, green, blue, true);
		}else if(item==BannerForm.getForeground(stage)){
			this.stage.showColorForm(red, green, blue, false);
		}
		
	}//End of method commandAction
	
	/**
	 * Static accessors giving BannerForm the colour of an item; a set repaints the swatch.
	 */
	static int getRed(ColorItem colorItem){
		return colorItem.red;
	}
	static int getGreen(ColorItem colorItem){
		return colorItem.green;
	}
	static int getBlue(ColorItem colorItem){
		return colorItem.blue;
	}
	static void setRed(ColorItem colorItem, int red){
		colorItem.red = red;
		colorItem.repaint();
	}
	static void setGreen(ColorItem colorItem, int green){
		colorItem.green = green;
		colorItem.repaint();
	}
	static void setBlue(ColorItem colorItem, int blue){
		colorItem.blue = blue;
		colorItem.repaint();
	}
	
}//End of ColorItem class
