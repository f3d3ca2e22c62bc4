/*
 * Custom item that fills its whole area with the colour currently held by its ColorForm, so a
 * repaint shows the latest red, green and blue values.
 */
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

final class ColorSwatchItem extends CustomItem {
	
	private final ColorForm stage;
	
	public ColorSwatchItem(ColorForm stage){
		
		super(" ");
		this.stage = stage;
		
	}//End of ColorSwatchItem(ColorForm) constructor
	
	public final int getMinContentHeight()
	{
		// Both sizes come from the form's own height and width, so the swatch asks to cover the
		// full form.
		return stage.getHeight();
	}

	public final int getMinContentWidth()
	{
	    
	    return stage.getWidth();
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
		g.setColor(this.stage.getRed(), this.stage.getGreen(), this.stage.getBlue());
		g.fillRoundRect(0, 0, w, h, 2, 2);
	}

	
}//End of ColorSwatchItem class
