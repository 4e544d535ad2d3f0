/*
 * Empty type that declares no methods.
 */
package handinfo.auth;

public interface AuthService {

}
