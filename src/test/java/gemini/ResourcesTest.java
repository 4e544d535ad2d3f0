/*
 * Checks the game's data loaders after loadRoutes: seven regions of ports, port lookup by id, a
 * route between two ports, event titles, script lines, the name table and a market price. It then
 * draws a one-piece animation flipped each way onto a 4 by 4 image and reads the pixels back.
 */
package gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ResourcesTest {

    @Test
    public void theGamesLoadersReadPortsRoutesSitesScriptsAndGoods() throws Exception {
        Phone.hold();
        GameData.loadRoutes();
        assertEquals(7, GameData.ports.length);
        for (int region = 0; region < 7; region++) {
            assertTrue(GameData.ports[region].length >= 2);
        }
        assertEquals(1544, GameData.getPort((short) 1544).ownerId);
        assertEquals("里斯本", GameData.getPort((short) 0).name);
        Vector route = GameData.findRoute((short) 0, (short) 1544);
        assertNotNull(route);
        assertEquals(40, GameData.eventTitles.length);
        assertTrue(GameData.scriptLines.length >= 150);
        assertEquals("##-1", GameData.scriptLines[0][2]);
        assertEquals(4, GameData.nameTable.length);
        assertTrue(GameData.getPriceFor(GameData.getPort((short) 0).skills[0], GameData.getPort((short) 0), true) > 0);
    }

    @Test
    public void flippedAnimationsMirrorTheirPiecesAroundTheAnchor() throws Exception {
        Phone.hold();
        SpriteSheet sheet = new SpriteSheet();
        // The 2 by 2 image has a single red pixel at its top left. The two flipped draws at anchor
        // (2,2) must leave red at x 1, y 2 and black at x 3, y 1, with pixels indexed as y * 4 +
        // x.
        sheet.image = Image.createRGBImage(new int[] {0xffff0000, 0xff000000, 0xff000000, 0xff000000}, 2, 2, false);
        sheet.partRects = new short[] {0, 0, 2, 2};
        sheet.animations = new byte[][] {{0, 0, 0, 0}};
        Image screen = Image.createImage(4, 4);
        sheet.drawAnimation(screen.getGraphics(), 2, 2, true, false, 0);
        sheet.drawAnimation(screen.getGraphics(), 2, 2, false, true, 0);
        int[] rgb = new int[16];
        screen.getRGB(rgb, 0, 4, 0, 0, 4, 4);
        assertEquals(0xffff0000, rgb[2 * 4 + 1]);
        assertEquals(0xff000000, rgb[1 * 4 + 3]);
    }
}
