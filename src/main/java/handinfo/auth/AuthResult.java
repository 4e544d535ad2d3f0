/*
 * Exposes the integer status an authentication attempt yields.
 */
package handinfo.auth;

public interface AuthResult {
    
    public int getStatus();

}
