import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Main -> Exit ends the MIDlet; surefire gives this class a JVM of its own. */
public class ExitTest extends EditorHarness
{
    @Test
    public void exitStopsTheLoopAndEndsTheMidlet() throws Exception
    {
        menu("Main", "Exit");
        midlet.thread.join(2000);
        assertFalse(midlet.thread.isAlive());
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
