/*
 * Checks the trial clock and the code flow through the running canvas's tick. The first test shows
 * that without a stored key the one-hour allowance shrinks with each tick and stops at zero. The
 * second starts a local LicenceServer on a free port, points the auth.gateway property at it, and
 * checks the request sent and the refusal. The third opens the payment flow and checks that the
 * trial state is unchanged.
 */
package gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import licence.LicenceServer;

public class TrialTest {

    @Test
    public void withoutAStoredKeyTheTrialClockRunsDown() throws Exception {
        Phone.newGame();
        assertFalse(GameData.hasKey());
        assertFalse(GameData.keyStored);
        // 3600000 ms is one hour.
        assertEquals(3600000L, GameData.remainingTime);
        MainApp.view.tick();
        Thread.sleep(50);
        MainApp.view.tick();
        assertTrue(GameData.remainingTime < 3600000L);
        // 10 ms left with 50 ms elapsed must end at 0, not below.
        GameData.remainingTime = 10;
        Thread.sleep(50);
        MainApp.view.tick();
        assertEquals(0L, GameData.remainingTime);
    }

    @Test
    public void aTypedCodeIsSentAndTheStandInRefusesIt() throws Exception {
        TownScreen port = Phone.newGame();
        // Port 0 lets the system choose a free port; its number is read back into the gateway
        // address.
        HttpServer server = LicenceServer.start(0);
        System.setProperty("auth.gateway", "127.0.0.1:" + server.getAddress().getPort());
        try {
            GameData.runCommand(port, (short) -18);
            // A twelve-digit code typed in sets hasAuthCode, and the next tick sends it as pwd.
            port.showLines(0, new String[] {"123456789012"});
            assertTrue(GameData.hasAuthCode);
            MainApp.view.tick();
            assertFalse(GameData.keyStored);
            assertEquals(GameData.messageList07[2], Phone.messages().lastElement());
            assertTrue(LicenceServer.lastRequest.indexOf("pwd=123456789012") >= 0);
            assertFalse(GameData.hasKey());
        } finally {
            server.stop(0);
            System.clearProperty("auth.gateway");
            Phone.resume();
        }
    }

    @Test
    public void buyingACodeOpensThePaymentPageWhichAnswersUnpaid() throws Exception {
        TownScreen port = Phone.newGame();
        // Command -16 and two confirmations leave the key unstored and the clock at its full hour.
        GameData.runCommand(port, (short) -16);
        Phone.key(9);
        Phone.key(9);
        assertFalse(GameData.keyStored);
        assertEquals(3600000L, GameData.remainingTime);
    }
}
