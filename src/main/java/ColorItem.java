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
		if(item==stage.getBackground()){
			this.stage.showColorForm(red, green, blue, true);
		}else if(item==stage.getForeground()){
			this.stage.showColorForm(red, green, blue, false);
		}
		
	}//End of method commandAction
	
	/**
	 * Accessors giving BannerForm the colour of an item; a set repaints the swatch.
	 */
	int getRed(){
		return red;
	}
	int getGreen(){
		return green;
	}
	int getBlue(){
		return blue;
	}
	void setRed(int red){
		this.red = red;
		repaint();
	}
	void setGreen(int green){
		this.green = green;
		repaint();
	}
	void setBlue(int blue){
		this.blue = blue;
		repaint();
	}
	
}//End of ColorItem class
