package libra;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Badge
{
    public byte slot0, slot1, slot2, slot3, slot4;
    
    public Badge(byte slot){
    	slot4 = slot;
    }
    
    public Badge(){
        slot0 = slot1 = slot2 = slot3 = slot4 = -1;
    }
    
    public void write(DataOutputStream out) throws Exception
    {
        out.writeByte(slot0);
        out.writeByte(slot1);
        out.writeByte(slot2);
        out.writeByte(slot3);
        out.writeByte(slot4);
    }

    public void read(DataInputStream in) throws Exception
    {
        slot0 = in.readByte();
        slot1 = in.readByte();
        slot2 = in.readByte();
        slot3 = in.readByte();
        slot4 = in.readByte();
    }
}
