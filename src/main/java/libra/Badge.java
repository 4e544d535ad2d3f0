/*
 * Five-byte record that write and read handle in the same field order. The no-argument constructor
 * sets every field to -1, while the page constructor leaves the other four at 0.
 */
package libra;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Badge
{
    public byte kind, level, colorIndex, slot3, page;
    
    public Badge(byte page){
    	this.page = page;
    }
    
    public Badge(){
        kind = level = colorIndex = slot3 = page = -1;
    }
    
    public void write(DataOutputStream out) throws Exception
    {
        out.writeByte(kind);
        out.writeByte(level);
        out.writeByte(colorIndex);
        out.writeByte(slot3);
        out.writeByte(page);
    }

    public void read(DataInputStream in) throws Exception
    {
        kind = in.readByte();
        level = in.readByte();
        colorIndex = in.readByte();
        slot3 = in.readByte();
        page = in.readByte();
    }
}
