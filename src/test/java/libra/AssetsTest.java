/*
 * Checks the compass helpers in Assets: turning wraps between headings 7 and 0, angleDifference
 * gives the signed short way round, and indexOfDirection maps a unit step to its heading.
 */
package libra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AssetsTest {

    @Test
    public void headingsTurnTheShortWayRoundTheCompass() {
        assertEquals(0, Assets.rotate((byte) 7, 1));
        assertEquals(7, Assets.rotate((byte) 0, -1));
        // From 1 to 7 is +2 by the short way, the reverse is -2, and the opposite heading gives
        // -4.
        assertEquals(2, Assets.angleDifference((byte) 1, (byte) 7));
        assertEquals(-2, Assets.angleDifference((byte) 7, (byte) 1));
        assertEquals(-4, Assets.angleDifference((byte) 4, (byte) 0));
        assertEquals(1, Assets.indexOfDirection(1, 1));
        assertEquals(6, Assets.indexOfDirection(0, -1));
    }
}
