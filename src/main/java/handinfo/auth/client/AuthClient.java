/*
 * Posts the four request fields to the configured address and turns the reply into a status and
 * message. The single instance, created at class load and returned by getInstance, uses
 * BaseHttpClient.open for the connection. A 200 reply is read as an int status and a UTF message,
 * network errors become status -3, and any other response code leaves the result's defaults.
 */
package handinfo.auth.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

import handinfo.auth.AuthRequest;
import handinfo.auth.AuthResult;
import handinfo.auth.AuthService;

public class AuthClient extends BaseHttpClient implements AuthService {

    private static AuthService instance = new AuthClient();

    private AuthClient() {
        // Like the base default, this address has no scheme and needs a '/' for mode 2 to split
        // host from path.
        url = "wap.provider.example/spi/auth/auth1.jsp";
    }

    /**
     * 发送认证指令，并返回认证结果
     */
    public AuthResult send(AuthRequest req) throws IOException {

        AuthResultImpl result = new AuthResultImpl();
        HttpConnection conn = null;
        DataInputStream dis = null;
        DataOutputStream dos = null;
        try{
           
            StringBuffer data = new StringBuffer();
            data.append("uid=" + req.getUid());
            data.append("&pwd=" + req.getPwd());
            data.append("&aid=" + req.getAid());
            data.append("&iss=" + req.getIss());                                    
            String postData = data.toString();            
                        
            conn = open();            
            OutputConnection oc = (OutputConnection)conn;
            dos = new DataOutputStream(oc.openOutputStream());
            // writeUTF prefixes a two-byte length and uses modified UTF-8, so the server must read
            // that framing rather than a plain form body.
            dos.writeUTF(postData);
            
            int rc = conn.getResponseCode();
            if (rc == 200){
                InputConnection ic = (InputConnection)conn;
                dis = new DataInputStream(ic.openInputStream());
                
                // available is only logged; the body must be a four-byte big-endian status
                // followed by a writeUTF string.
                int count = dis.available();
                int status = dis.readInt();
                System.out.println("Count = " + count);
                String retMsg = dis.readUTF();
                System.out.println("retMsg = " + retMsg);
                System.out.println("Status = " + status);
                
                result.setStatus(status);
                result.setMessage(retMsg);
            }
            
        }catch(IOException e){
            e.printStackTrace();
            // Read and write failures, including a reply cut short, end here rather than
            // propagating; only the close calls in finally can still throw.
            result.setStatus(-3);
            result.setMessage("网络错误" + e);
        }finally{
        	if (conn != null){
        		conn.close();
        		conn = null;
        	}
        	if (dis != null){
        		dis.close();
        	}
        	if (dos != null){
        		dos.close();
        	}
        }            
        
        System.out.println("Return = " + result.getStatus() + ":" + result.getMessage());
        return result;
    }
    
    public static AuthService getInstance(){
        return instance;
    }
}
