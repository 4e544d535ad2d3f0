package gemini;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import libra.Rng;

public final class GameState
{
    protected static String[][][]           nameTable;
    protected static short[][][]            costTable;
    protected static Port[][]               ports;
    protected static short[][]              routeStartIds;
    protected static short[][]              routeEndIds;
    protected static Vector[][]             neighbors;
    public static boolean[]                 available2;
    public static boolean[]                 available;
    public static Vector                    bonusItems;
    private static int[][]                  rows            = new int[3][15];
    public static boolean[]                 doneFlags       = new boolean[100];
    protected static int                    fundsLevel;
    protected static int                    chapterIndex;
    protected static int                    debt;
    public static String                    notes           = "";
    public static short                     cellSize        = 255;
    private static int                      rollCount;
    private static Vector                   sailorPool      = new Vector();
    protected static int                    checksum        = 99616021;
    protected static short[][]              routeCost;
    public static Unit[]                    ships;
    public static Unit                      player;
    public static boolean[][]               discovered;
    public static byte                      difficulty;
    public static short                     lastActionCode  = -1;
    public static long                      remainingTime   = -1;
    
    public static final Unit                emptyShip       = new Unit( (short) -1 );
    
    protected static String                 dateText;
    public static String                    authCode;
    public static boolean                   keyStored       = false;
    public static Vector                    fleet;
    public static byte[]                    typeSettings    = new byte[19];
    
    public static final byte[][][]         skillTable      = { { { 0, 1 }, { 2, 7, 9 }, { 3, 8, 10, 11 }, { 12, 13 } },
            { { 4 }, { 5 }, { 6 } }, { { 14 }, { 15 }, { 16 } }, { { 17 }, { 18 }, { 19 } } };
    public static final byte[]              categoryOf      = { 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 2, 2, 3, 0, 0 };
    
    public static String[]                  hullNames       = { "轻木板", "松木板", "柚木板", "橡树板", "杉木板", "铜甲", "铁甲",
            "天使之翼" };
    public static String                    fleetCountLabel = "总舰队数";
    public static String                    speedLabel      = "速";
    public static String[]                  buildingNames   = { "交易所", "酒  馆", "行  会", "旅  馆", "造船厂", "港  口",
            "学  院", "皇  宫" };
    public static String                    separator       = "-";
    public static String                    fleetLimitMessage = "船长，一个舰队最多有三艘船。";
    public static String                    sailorCountSuffix = "名水手。";
    public static String                    weakEnemyMessage  = "船长，对方看起来不堪一击！让我们消灭他们吧！";
    public static String                    learnPrefix     = "去可以学到";
    
    private static final byte[]             typeProgress    = new byte[19];
    static final byte[][]                   shipTypesByPort = { { 0, 1 }, { 2 }, { 2, 3 }, { 3 }, { 3 }, { 4 }, { 4, 5 },
            { 4, 5 }, { 0, 5 }, { 0, 1, 5 }, { 3 }, { 0 }, { 0, 1, 5 }, { 0, 1, 5 }, { 6 }, { 6 }, { 7 },
            { 0, 1, 2, 4, 5 }, { 0, 1, 2, 4, 5 } };
    
    public static String[]                  countryNames    = { "葡萄牙", "西班牙", "意大利", "奥斯曼", "英国", "荷兰", "明朝",
            "日本" };
    public static byte[]                    countryValues;
    public static String                    suppliesName    = "补给品";
    public static String                    hireSailorsLabel = "雇佣水手";
    public static String                    loadProgressLabel = "读取进度";
    public static String                    soldAtPortSuffix  = "港有卖的。";
    
    public static final Unit buildShip( Port port, byte seed )
    {
        short nIdx   = (short) ( seed + ( port.id << 2 ) );
        Rng   r      = new Rng( nIdx * cellSize );
        
        Unit  ship   = new Unit( nIdx );
        
        byte  level  = ( r.nextInt( 100 ) > 75 ? (byte) 2 : (byte) 1 );
        if( port.major )
            level += 2;
        
        // 设置大小
        ship.level = level;
        
        // 设置类型码
        ship.typeCode = shipTypesByPort[port.kind][r.nextInt( shipTypesByPort[port.kind].length )];
        
        // 设置名字
        ship.name = shipNames[ship.typeCode == 3 ? 1 : ( ship.typeCode == 6 ? 2 : ( ship.typeCode == 7 ? 3 : 0 ) )][r.nextInt( shipNames[ship.typeCode == 3 ? 1 : ( ship.typeCode == 6 ? 2
                : ( ship.typeCode == 7 ? 3 : 0 ) )].length )];
        
        // 设置船员
        ship.crew = null;
        
        // 设置运力
        ship.setCapacity( ( ( ( 8 + r.nextInt( 5 ) ) * level * level + r.nextInt( ( level + 1 ) * ( level + 1 ) ) ) / 2 ) * 10000 );
        
        // 设置产地
        ship.origin = port.id;
        
        // 设置货物
        ship.cargo = (byte) r.nextInt( 5 );
        
        // 设置维修
        ship.repaired = true;
        
        // 设置完成度
        ship.completion = 100;
        
        ship.homePort = port.id;
        
        byte  w = 0;
        byte  f = 0;
        for( int i = 0; i < level - 1; i++ )
        {
            if( r.nextInt( 3 ) != 0 )
                w++;
            if( r.nextInt( 3 ) != 0 )
                f++;
        }
        ship.setAttribute( (byte) 4, w );
        ship.setAttribute( (byte) 5, f );
        
        stockShip( ship );
        
        port.addShip( ship );
        return ship;
    }
    
    public static final void stockShip( Unit ship )
    {
        int    numSl = ( ship.level - 1 ) / 2 + 2;
        Rng    r     = new Rng( ship.id * cellSize );
        
        Port   port  = ship.getPort();
        Sailor best  = null;
        
        ship.clearSailors();
        
        for( int i = 0; i < numSl; i++ )
        {
            int  level = ( ( ship.level - 1 ) > 2 ? 2 : ship.level - 1 );
            byte code  = skillTable[categoryOf[port.kind]][level][r.nextInt( skillTable[categoryOf[port.kind]][level].length )];
            Sailor sl = new Sailor( code );
            sl.attack = (byte) ( r.nextInt( 4 ) + ship.level );
            sl.defense = (byte) ( r.nextInt( 3 ) + ship.level );
            sl.leadership = (byte) ( r.nextInt( 2 ) + ship.level - 1 );
            
            if( best == null )
            {
                best = sl;
            }
            else
            {
                if( calcShipValue( sl ) > calcShipValue( best ) )
                {
                    best = sl;
                }
            }
            ship.addSailor( sl );
        }
        ship.setLeader( best );
    }
    
    /*
     * 从from到to最近的路线
     */
    public static final Vector findRoute( short from, short to )
    {
        for( int i = 0; i < 8; i++ )
        {
            for( int j = 0; j < routeCost[i].length; j++ )
            {
                routeCost[i][j] = -1;
            }
        }
        
        routeCost[from >> 8][from & 255] = 0;
        
        final int max      = 500;
        short[]   x        = new short[max];
        short[]   xIndex   = new short[max];
        int[]     cost     = new int[max];
        x[0] = from;
        cost[0] = 0;
        
        short f      = -1;
        int   num    = 0;
        short nIdx = 1;
        
        for( short i = 0; i < nIdx && nIdx < max; i++ )
        {
            // 找到目的地
            if( x[i] == to )
                continue;
            
            // 已经被废弃
            if( cost[i] == -1 )
                continue;
            
            short source = x[i];
            
            for( int n = 0; n < neighbors[source >> 8][source & 255].size(); n++ )
            {
                short ele     = ( (Short) neighbors[source >> 8][source & 255].elementAt( n ) ).shortValue();
                short oldCost = routeCost[ele >> 8][ele & 255];
                
                int   diff    = Math.abs( routeStartIds[source >> 8][source & 255] - routeStartIds[ele >> 8][ele & 255] );
                diff = Math.max( diff, Math.abs( routeEndIds[source >> 8][source & 255] - routeEndIds[ele >> 8][ele & 255] ) );
                int   newCost = cost[i] + diff;
                
                // 已经遍历
                if( oldCost != -1 && cost[oldCost] <= newCost )
                    continue;
                
                if( oldCost != -1 )
                    cost[oldCost] = -1;
                
                x[nIdx] = ele;
                xIndex[nIdx] = i;
                cost[nIdx] = newCost;
                
                if( x[nIdx] != to )
                    routeCost[ele >> 8][ele & 255] = nIdx;
                else
                {
                    num++;
                    if( f == -1 )
                    {
                        f = nIdx;
                    }
                    else
                    {
                        if( cost[nIdx] < cost[f] )
                            f = nIdx;
                    }
                }
                nIdx++;
                
                if( nIdx == max )
                    break;
            }
        }
        
        if( f != -1 )
        {
            Vector route = new Vector();
            
            int    s     = f;
            while( s != 0 )
            {
                route.addElement( new Short( x[s] ) );
                s = xIndex[s];
            }
            
            return route;
        }
        else
        {
            return null;
        }
    }
    
    public static final Port getPort( short id )
    {
        return ( id >= 0 ? ports[id >> 8][id & 255] : null );
    }
    
    /*
     * 载入名字表
     */
    protected static final void loadNameTables() throws Exception
    {
        DataInputStream in        = new DataInputStream( new Object().getClass().getResourceAsStream( "/25" ) );
        
        int             lengthI   = 4;
        int             lengthIJ  = 0;
        
        GameState.nameTable = new String[lengthI][][];
        GameState.costTable = new short[lengthI][][];
        
        for( int i = 0; i < GameState.nameTable.length; i++ )
        {
            in.readByte();
            
            lengthIJ = (int) in.readByte();
            GameState.nameTable[i] = new String[lengthIJ][2];
            GameState.costTable[i] = new short[lengthIJ][GameState.portTypeNames.length];
            for( int j = 0; j < lengthIJ; j++ )
            {
                GameState.nameTable[i][j][0] = (String) in.readUTF();
                GameState.nameTable[i][j][1] = (String) in.readUTF();
                for( int m = 0; m < GameState.portTypeNames.length; m++ )
                {
                    GameState.costTable[i][j][m] = (short) in.readByte();
                }
            }
        }
        
        in.close();
    }
    
    public static final String getName( byte group, byte index )
    {
        return GameState.nameTable[group][index][0];
    }
    
    public static final String[][] getNameTable( byte group )
    {
        if( group >= 0 && group < GameState.nameTable.length )
            return GameState.nameTable[group];
        else
            return null;
    }
    
    public static final String getCategoryName( byte category )
    {
        if( category == -1 )
            return suppliesName;
        
        return GameState.nameTable[( ( category & 192 ) >> 6 )][( category & 63 ) - 1][0];
    }
    
    public static final short getCostLevel( byte category, int index )
    {
        return GameState.costTable[( ( category & 192 ) >> 6 )][( category & 63 ) - 1][index];
    }
    
    public static final short getCostFor( byte department, byte category, Port port, boolean flag )
    {
        short ret = GameState.costTable[department][category][port.kind];
        
        if( !flag )
            for( int i = 0; i < 5; i++ )
            {
                if( port.localGoods[i] == ( department << 6 | category ) )
                    return (short) ( ret / 3 );
            }
        
        return ret;
    }
    
    public static final byte getGroup( byte category )
    {
        return ( category != -1 ? (byte) ( ( (int) category & 255 ) >> 6 ) : -1 );
    }
    
    public static final short getPriceFor( byte food, Port port, boolean force )
    {
        short ret = GameState.costTable[( food & 192 ) >> 6][( food & 63 ) - 1][port.kind];
        
        if( !force )
            for( int j = 0; j < 5; j++ )
                if( port.localGoods[j] == food )
                    return (byte) ( ret / 3 );
        
        return ret;
    }
    
    public static final void initialize() throws Exception
    {
        initResources();
        loadNameTables();
        loadScripts();
        Input.init();
        System.gc();
    }
    
    public static final String[] listSaves()
    {
        RecordStore rs  = null;
        String[]    ret = new String[6];
        try
        {
            rs = RecordStore.openRecordStore( "PhonekitVoyage", true );
            
            RecordEnumeration enumeration = rs.enumerateRecords( null, null, false );
            
            while( enumeration.hasNextElement() )
            {
                byte[]          data = enumeration.nextRecord();
                DataInputStream in   = new DataInputStream( new ByteArrayInputStream( data ) );
                
                byte            slot = in.readByte();
                String          date = in.readUTF();
                int             ver  = in.readInt();
                
                ret[slot] = " " + date + "（" + ( ver >> 16 ) + "." + ( ( ver & 65280 ) >> 8 ) + "." + ( ver & 255 ) + "）";
            }
            
        }
        catch( Exception e )
        {
            // ignore
        }
        finally
        {
            try
            {
                if( rs != null )
                    rs.closeRecordStore();
            }
            catch( RecordStoreException e )
            {
                // ignore
            }
        }
        return ret;
    }
    
    public static final void saveShips( DataOutputStream out ) throws Exception
    {
        for( int i = 0; i < GameState.ships.length; i++ )
        {
            GameState.ships[i].save( out );
        }
    }
    
    public static final void loadShips( DataInputStream in ) throws Exception
    {
        for( int i = 0; i < GameState.ships.length; i++ )
        {
            GameState.ships[i].load(in);
        }
    }
    
    public static final void loadGame( int index )
    {
        GameCanvas.clearMessages();
        
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore( "PhonekitVoyage", true );
            
            RecordEnumeration enumeration = rs.enumerateRecords( null, null, false );
            
            byte[] data = null;
            byte slot = -1;
            while( enumeration.hasNextElement() )
            {
                data = enumeration.nextRecord();
                DataInputStream in = new DataInputStream( new ByteArrayInputStream( data ) );
                
                slot = in.readByte();
                in.readUTF();
                in.readInt();
                
                if( slot != index )
                    continue;
                
                break;
            }
            
            if( slot != index )
                return;
            
            // 重新载入路线信息
            loadRoutes();
            
            // 计算航线
            buildVoyages();
            
            // 重新载入港口信息
            
            DataInputStream in = new DataInputStream( new ByteArrayInputStream( data ) );
            
            in.readByte();
            in.readUTF();
            in.readInt();
            
            in.readLong();
            checksum = in.readInt();
            dateText = getYear() + separator + getMonth() + separator + getDay();
            
            player = new Unit( (short) 0 );
            player.loadPlayer( in );
            player.target = emptyShip;
            player.previousTarget = emptyShip;
            
            difficulty = in.readByte();
            
            lastActionCode = in.readShort();
            
            byte num = in.readByte();
            sailorPool = new Vector();
            for( int j = 0; j < num; j++ )
            {
                sailorPool.addElement( Sailor.read(in) );
            }
            
            for( int i = 0; i < GameState.ports.length; i++ )
            {
                for( int j = 0; j < GameState.ports[i].length; j++ )
                {
                    GameState.ports[i][j].load( in );
                }
            }
            
            for( int i = 0; i < GameState.available.length; i++ )
            {
                GameState.available[i] = in.readBoolean();
                GameState.available2[i] = in.readBoolean();
            }
            
            short count = in.readShort();
            for( int i = 0; i < count; i++ )
            {
                GameState.bonusItems.addElement( new Short( in.readShort() ) );
            }
            
            GameState.countryValues = new byte[GameState.countryNames.length];
            for( int i = 0; i < GameState.countryValues.length; i++ )
            {
                GameState.countryValues[i] = in.readByte();
            }
            
            GameState.chapterIndex = in.readInt();
            GameState.debt = in.readInt();
            GameState.fundsLevel = in.readInt();
            
            for( int i = 0; i < GameState.doneFlags.length; i++ )
            {
                GameState.doneFlags[i] = in.readBoolean();
            }
            
            GameState.fleet = new Vector();
            short p = (short) in.readByte();
            for( int i = 0; i < p; i++ )
            {
                Port port = GameState.getPort( in.readShort() );
                GameState.fleet.addElement( port );
            }
            
            GameState.refreshState();
            
            int c = in.readInt();
            for( int i = 0; i < c; i++ )
            {
                GameState.addItem( in.readInt() );
            }
            GameState.rollCount = in.readInt();
            for( int i = 0; i < 3; i++ )
            {
                for( int j = 0; j < 15; j++ )
                    GameState.rows[i][j] = in.readInt();
            }
            for( int i = 0; i < typeProgress.length; i++ )
                typeProgress[i] = in.readByte();
            
            GameState.loadShips( in );
            
            GameConfig.gameMode = 0;
            GameConfig.gameMode = in.readByte();
            
            notes = "";
            notes = in.readUTF();
            
            discovered = new boolean[32][14];
            for( int i = 0; i < discovered.length; i++ )
            {
                discovered[i] = new boolean[14];
                for( int j = 0; j < discovered[i].length; j++ )
                    discovered[i][j] = in.readBoolean();
            }
            remainingTime = 1000l * 60;
            remainingTime = in.readLong();
            if( remainingTime > 3600*1000l || remainingTime < 0 ) {
                remainingTime = 1000l * 60;
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if( rs != null )
                    rs.closeRecordStore();
            }
            catch( RecordStoreException e )
            {
                // ignore
            }
        }
    }
    
    private static final String scramble( String s )
    {
        byte[] bytes = s.getBytes();
        byte[] bs = new byte[bytes.length * 2];
        
        for( int i = 0; i < bytes.length; i++ )
        {
            bs[i * 2] = (byte) ( bytes[i] - 20 );
            bs[i * 2 + 1] = (byte) ( bytes[i] + 20 );
        }
        
        return new String( bs );
    }
    
    private static final boolean isScrambled( String s )
    {
        byte[] data = s.getBytes();
        
        for( int i = 0; i < data.length; i += 2 )
        {
            if( ( data[i] + 20 ) != (int) data[i + 1] - 20 )
            {
                return false;
            }
        }
        return true;
    }
    
    public static final boolean hasKey()
    {
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore( "phonekey", false );
            
            RecordEnumeration enumeration = rs.enumerateRecords( null, null, false );
            
            byte[] data = null;
            while( enumeration.hasNextElement() )
            {
                data = enumeration.nextRecord();
                break;
            }
            
            if( data != null )
                return isScrambled( new DataInputStream( new ByteArrayInputStream( data ) ).readUTF() );
            else
                return true;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if( rs != null )
                    rs.closeRecordStore();
            }
            catch( RecordStoreException e )
            {
                // ignore
            }
        }
        return true;
    }
    
    public static final void deleteKey()
    {
        try
        {
            RecordStore.deleteRecordStore( "phonekey" );
            keyStored = false;
            remainingTime = 1000l * 60 * 60 ;
        }
        catch( Exception e )
        {
            
        }
    }
    
    public static final void saveKey()
    {
        if( authCode == null )
            return;
        
        RecordStore rs = null;
        try
        {
            ByteArrayOutputStream out  = new ByteArrayOutputStream();
            DataOutputStream      dOut = new DataOutputStream( out );
            
            dOut.writeUTF( scramble( authCode ) );
            
            byte[] data = out.toByteArray();
            
            rs = RecordStore.openRecordStore( "phonekey", true );
            rs.addRecord( data, 0, data.length );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if( rs != null )
                    rs.closeRecordStore();
            }
            catch( RecordStoreException e )
            {
                // ignore
            }
        }
    }
}
