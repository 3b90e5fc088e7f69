/*
 * Shiro realm that handles only FiltroToken.Token, checking it against two HTTPS services. Both
 * calls are GETs that send the token in the Authorization header. Authentication stores the user
 * name as the primary principal and the token as the second one, so that authorization can later
 * resend the token to fetch permission names.
 */
package ec.gob.senescyt.sniese.commons.security.shiro;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;

import java.util.Arrays;

import javax.ws.rs.core.MediaType;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;

/**
 * Asks the token service who holds a request's token, and the permissions service what that
 * token may do.
 */
public class SeguridadRealm extends AuthorizingRealm {

    private static final String URL_VALIDAR_TOKEN = "https://localhost:8447/token/validar";
    private static final String URL_PERMISOS = "https://localhost:8443/permisos/porToken";

    /**
     * A single Jersey client is shared by every query this realm makes.
     */
    private Client cliente = new Client();

    public SeguridadRealm() {
        // With this token class set, Shiro's supports check makes the realm ignore other token
        // types.
        setAuthenticationTokenClass(FiltroToken.Token.class);
    }

    /**
     * The principals are the user name, then the token that later asks for the permissions.
     */
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
        final ClientResponse respuesta = consultar(URL_VALIDAR_TOKEN, token.getCredentials());
        // Any status other than 200 fails the login; FiltroToken catches the exception and the
        // subject stays anonymous.
        if (respuesta.getStatus() != 200) {
            throw new AuthenticationException("Token no valido");
        }
        // The response body is read as plain text and taken as the user name.
        final String nombreUsuario = respuesta.getEntity(String.class);
        // The stored credentials are the submitted token itself, so Shiro's default equality
        // credentials matcher accepts it.
        return new SimpleAuthenticationInfo(new SimplePrincipalCollection(
                Arrays.asList(nombreUsuario, token.getCredentials()), getName()), token.getCredentials());
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principales) {
        final SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
        // Index 1 is the token, following the principal order set during authentication.
        final ClientResponse respuesta = consultar(URL_PERMISOS, principales.asList().get(1));
        // On any non-200 answer the info stays empty, so every permission check fails instead of
        // throwing.
        if (respuesta.getStatus() == 200) {
            // The body must be an object with an array named elementos; for example
            // {"elementos":[{"nombrePermiso":"leer"}]} grants "leer".
            for (JsonNode permiso : respuesta.getEntity(JsonNode.class).get("elementos")) {
                info.addStringPermission(permiso.get("nombrePermiso").asText());
            }
        }
        return info;
    }

    private ClientResponse consultar(String url, Object token) {
        return cliente.resource(url).type(MediaType.APPLICATION_JSON)
                .header("Authorization", token).get(ClientResponse.class);
    }
}
