/*
 * Static helpers for an eight-direction grid plus a shared random generator. Directions are
 * indices 0 to 7 into dirX and dirY, from (1,0) turning one eighth per step; the invDir tables
 * hold the negated step at each index.
 */
package libra;

public class Assets {

    public static final Rng rng = new Rng();
    
    
    public static final byte dirX[] = { 1, 1,0,-1,-1,-1,0, 1};
    public static final byte dirY[] = { 0, 1,1, 1, 0,-1,-1,-1};
    public static final byte invDirY[] = { 0, -1,-1, -1, 0,1,1, 1};
    public static final byte invDirX[] = { -1, -1,0, 1, 1, 1,0,-1};
    
    public static final byte weights[] = { 1, 4, 5, 8, 8, 12,  5, 7, 9, 0 };
    public static final byte steps[] = { -1, 0, 1 };
    public static final byte offsets[] = { -1, 0, 1 };

    public static byte indexOfDirection(int x, int y)
    {
        int i = 0;
        for(i = 0; i < dirX.length; ++i) {
            // Falls through to 8, one past the tables, when (x, y) is not a unit step, such as (0,
            // 0).
            if(x == dirX[i] && y == dirY[i])
                break;
        }
        return (byte)i;
    }

    /**
     * Equals rotate(dir, 4) for 0 to 7; other values come back unchanged.
     */
    public static byte opposite(byte dir)
    {
        if(dir == 0) return 4;
        if(dir == 4) return 0;
        if(dir == 6) return 2;
        if(dir == 2) return 6;
        if(dir == 7) return 3;
        if(dir == 3) return 7;
        if(dir == 5) return 1;
        if(dir == 1) return 5;
        return dir;
    }

    /**
     * Calling this empty static method forces class initialisation, creating rng.
     */
    public static void touch(){}
    
    public static byte rotate(byte dir, int amount)
    {
        int ret = dir+amount;
        // Wraps once only, so dir+amount must stay within -8 to 15; rotate(6, 3) gives 9, then 1.
        if(ret > 7) ret -= 8;
        if(ret < 0) ret += 8;
        return (byte)ret;
    }

    public static byte angleDifference(byte from, byte to)
    {
        if(from == to) return 0;
        // Returns from minus to, wrapped into -4 to 3: from 7 to 1 gives 6, hence -2.
        if(from < to) from += 8;
        int diff = from-to;
        if(diff < 4) return (byte)diff;
        return (byte)(-(8-diff));
    }

    // Approximating euclidean distance formula
    public static int approxDistance(int dx, int dy)
    {
        if(dx < 0) dx = -dx;
        if(dy < 0) dy = -dy;
        int min = (dx > dy) ? dy : dx;
        // Works out to about max + 3/8 min; dx 8, dy 6 gives 14 - 3 - 1 + 0 = 10, the exact value.
        return dx + dy - (min >> 1) - (min >> 2) + (min >> 3);
    }

}
