import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends PhoneTest {

    @Test
    public void firstStartWritesDefaultsAndShowsSplashThenChat() throws Exception {
        assertArrayEquals(new String[] {"Everyone", "On", "On", "On", "Disabled", "2004", "30", "On", "Yes"},
                new RecordStoreManager(midlet).loadRecords("setlkgs"));
        chat();
        assertTrue(hasCommand("Message"));
    }
}
