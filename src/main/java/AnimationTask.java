/*
 * Timer task that animates a MessageItem one step per run, with the step chosen by the mode given
 * at construction: toggling bold, recolouring with complementary random colours, cycling the
 * displayed word, or pulsing a red overlay's alpha. Every run ends by asking the item to repaint,
 * so the item holds all the animation state and this task only changes it.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Font;

final class AnimationTask extends TimerTask {

	private int mode = 0;
	private final MessageItem stage;

	AnimationTask(MessageItem stage, int mode) {
		this.stage = stage;
		this.mode=mode;
	}//End of AnimationTask(MessageItem, int) constructor
	
	
	
	public final void run() {
	    switch(this.mode){
	    	// Mode 1 keeps the font's face and size and flips only between bold and plain, so each
	    	// run alternates the look.
	    	case 1: int face = stage.getFont().getFace();
	    			int style = stage.getFont().getStyle();
	    			int size = stage.getFont().getSize();
	    			stage.setDelay(0);
	    			stage.setPeriod(500);
	    			if(stage.getFont().isBold()){
	    				stage.setFont(Font.getFont(face, Font.STYLE_PLAIN, size));
	    			}else{
	    				stage.setFont(Font.getFont(face, Font.STYLE_BOLD, size));
	    			}
	    			break;
	    	case 2: int newRedBg, newRedFg, newGreenBg, newGreenFg, newBlueBg, newBlueFg;
	    			newRedBg = stage.getRandom().nextInt(256);
	    			// Each foreground channel is 255 minus its background channel, so text stays
	    			// opposite the background: a background red of 200 gives a foreground red of
	    			// 55.
	    			newRedFg = 255-newRedBg;
	    			
	    			newGreenBg = stage.getRandom().nextInt(256);
	    			newGreenFg = 255-newGreenBg;
	    			
	    			newBlueBg = stage.getRandom().nextInt(256);
	    			newBlueFg = 255-newBlueBg;
	    			
	    			stage.setBgRed(newRedBg);
	    			stage.setFgRed(newRedFg);
	    			
	    			stage.setBgGreen(newGreenBg);
	    			stage.setFgGreen(newGreenFg);
	    			
	    			stage.setBgBlue(newBlueBg);
	    			stage.setFgBlue(newBlueFg);	
	    	case 3: 
	    			stage.nextCounter();
	    			// Resets the counter to 0 once it reaches the word count, keeping elementAt in
	    			// range; the list needs at least one word, since index 0 is read after the
	    			// reset.
	    			if(stage.getCounter()>=stage.getWords().size()){
	    				stage.setCounter(0);
	    			}
	    			stage.setFirstWord((String)stage.getWords().elementAt(stage.getCounter()));
	    			break;
	    	case 4: 
	    		
	    			if(!stage.isFadingIn()){
	    				// Starting from 255, alpha goes 205, 155, 105, 55, 5. Then fadingIn flips
	    				// and it climbs back to 255, where it flips again.
	    				if(stage.getAlpha()>=10){
	    					stage.setAlpha(stage.getAlpha()-50);
	    				}else{
	    					stage.setFadingIn(true);
	    				}
	    			}else{
	    				if(stage.getAlpha()<=250){
	    					stage.setAlpha(stage.getAlpha()+50);
	    				}else{
	    					stage.setFadingIn(false);
	    				}
	    			}
	    			// Puts alpha in the top byte of an ARGB value over pure red, so alpha 205
	    			// gives 0xCDFF0000.
	    			stage.setOverlayColor((stage.getAlpha()<<24)|0xFF0000);
	    			break;
	    }
		
		stage.repaintItem();

	}//End of method run
	
	
	

}//End of AnimationTask class
