/*
 * Opens POST connections to a scheme-less address in one of two ways. Mode 1 connects straight to
 * the address. Mode 2 connects to a gateway with the same path and names the real host in an
 * X-Online-Host header. Subclasses or setUrl and setMode set url and mode before open is called.
 */
package handinfo.auth.client;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class BaseHttpClient {
    
    protected String url = "wap.provider.example/spi/auth/auth.jsp";
    
    /**
     * 连接方式：1 直接连接 (MIDP 1.0)，2 经由 10.0.0.172 网关 (MIDP 2.0)
     */
    protected int mode = 1;
    
    public void setUrl(String url){
        // Null and empty strings are ignored, keeping the previous address.
        if (!"".equals(url) && url != null){        
            this.url = url;
        }
    }
    
    public void setMode(int mode){
        // Any other value falls back to mode 1.
        if (mode !=1 && mode != 2){
            mode = 1;
        }
        this.mode = mode;
    }    
    

    public HttpConnection open()throws IOException{
        String _url = url;
        HttpConnection conn = null;
        if (mode == 1){   //midp 1.0
            conn = (HttpConnection)Connector.open("http://" + _url);
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("User-Agent","Profile/MIDP-1.0 Configuration/CLDC-1.0");
            conn.setRequestProperty("Content-Language", "en-US");        
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            System.out.println("MIDP Version is 1.0");
        }else if (mode == 2){
            // Splits at the first '/', so "a.b/x.jsp" gives host "a.b" and path "/x.jsp"; an
            // address with no '/' makes substring throw.
            int start = _url.indexOf('/');
            String host = _url.substring(0,start);
            String path = _url.substring(start);
            // The auth.gateway property points the gateway at another host, such as the licence
            // stand-in on this machine.
            String gateway = System.getProperty("auth.gateway");
            conn = (HttpConnection)Connector.open("http://" + (gateway != null ? gateway : "10.0.0.172") + path,Connector.READ_WRITE,true);
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("X-Online-Host",host);
            conn.setRequestProperty("Connection", "Keep-Alive");
            System.out.println("MIDP Version is 2.0");
        }
        return conn;
    }
}
