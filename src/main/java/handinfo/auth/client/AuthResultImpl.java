/*
 * Mutable result whose status stays -2 and message null unless send sets them.
 */
package handinfo.auth.client;

import handinfo.auth.AuthResult;

public class AuthResultImpl implements AuthResult {
    
    int status = -2;
    String message = null;

    public int getStatus() {
        return status;
    }
    
    public String getMessage(){
        return message;
    }

    public void setStatus(int status) {
        this.status = status;
    }   
    
    public void setMessage(String message){
        this.message = message;
    }
}
