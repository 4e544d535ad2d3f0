/*
 * Random subclass with an unbiased bounded draw.
 */
package libra;

import java.util.Random;

public class Rng extends Random
{

    public Rng(){
    }
    
    public Rng(int seed)
    {
        // The shift happens in int before widening, dropping the top eight bits; seed 1 becomes
        // 256.
        super(seed << 8);
    }

    public int nextBounded(int n)
    {
        int bits, val;

        if (n <= 0)
            throw new IllegalArgumentException("n must be positive");

        if ((n & -n) == n)  // i.e., n is a power of 2
            return (int)((n * (long)next(31)) >> 31);

        do {
            bits = next(31);
            val = bits % n;
        } while (bits - val + (n-1) < 0);
        return val;
    }
}
