package ec.gob.senescyt.sniese.commons.security.shiro;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.web.filter.PathMatchingFilter;
import org.apache.shiro.web.util.WebUtils;

/**
 * Logs the request's subject in with the token of its Authorization header. A request whose token
 * does not validate goes on anonymous; each resource decides what the subject may do.
 */
public class FiltroToken extends PathMatchingFilter {

    @Override
    protected boolean onPreHandle(ServletRequest request, ServletResponse response, Object mappedValue) {
        final String token = WebUtils.toHttp(request).getHeader("Authorization");
        if (token != null) {
            try {
                SecurityUtils.getSubject().login(new Token(token));
            } catch (AuthenticationException e) {
                // Stays anonymous.
            }
        }
        return true;
    }

    public static class Token implements AuthenticationToken {

        private final String token;

        public Token(String token) {
            this.token = token;
        }

        @Override
        public Object getPrincipal() {
            return token;
        }

        @Override
        public Object getCredentials() {
            return token;
        }
    }
}
