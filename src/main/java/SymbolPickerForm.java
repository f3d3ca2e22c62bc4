/*
 * Shows a progress gauge while a SmileyForm is filled with symbol codes, then switches to that
 * form. loadSmileys adds codes 11 through 61 (51 entries) and loadAlphabets adds 70 through 96 (27
 * entries), advancing the gauge once per code.
 */
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;

public final class SymbolPickerForm extends Form {
    private OlaSMS midlet;
    private MessageBox parentScreen;
    private EffectsList returnScreen;
    /**
     * Non-interactive gauge whose maximum comes from the caller; MIDP caps setValue at that
     * maximum if more codes are added than it allows.
     */
    private Gauge progressGauge;
    private int value;
    private int maxValue;
    /**
     * Counts symbols added across both loads; it is never reset, so a second load on the same form
     * starts its gauge from the first load's count.
     */
    private int progress;
    private SmileyForm symbolList;

    public SymbolPickerForm(OlaSMS midlet, MessageBox parentScreen,
            EffectsList returnScreen, String title, String appLabel,
                                int timeout, int maxValue) {
        super(title);
        this.midlet = midlet;
        this.parentScreen = parentScreen;
        this.returnScreen = returnScreen;
        this.value = 0;
        this.progress = 0;
        this.maxValue = maxValue;
        progressGauge = new Gauge(appLabel, false, this.maxValue, value);
        progressGauge.setLayout(Item.LAYOUT_2 |
                            Item.LAYOUT_VEXPAND |
                            Item.LAYOUT_NEWLINE_BEFORE |
                            Item.LAYOUT_NEWLINE_AFTER |
                            Item.LAYOUT_CENTER);
        append(progressGauge);

    }

    private void advance() {
        progress++;
        progressGauge.setValue(progress);
    }

    public final void loadSmileys() {

        symbolList = new SmileyForm("Smileys", midlet, parentScreen,
                    returnScreen, false);
        for (int i = 11; i <= 61; i++) {
            symbolList.showSmiley(i);
            advance();
        }
        midlet.showScreen(symbolList);
        
    }
    public final void loadAlphabets()
    {
        symbolList = new SmileyForm("Alphabets", midlet, parentScreen,
                    returnScreen, true);
        for (int i = 70; i <= 96; i++) {

            symbolList.showSmiley(i);
            advance();
        }

        midlet.showScreen(symbolList);
    }
}
