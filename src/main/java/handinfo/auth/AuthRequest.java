/*
 * Declares the four string fields an authentication request carries.
 */
package handinfo.auth;

public interface AuthRequest {
    
    public String getIss();
    
    public String getAid();
    
    public String getUid();
    
    public String getPwd();    

}
