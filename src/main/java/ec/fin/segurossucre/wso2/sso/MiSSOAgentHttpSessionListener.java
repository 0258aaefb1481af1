/*
 * Reacts to HTTP session lifecycle events for the SSO agent. On creation it logs a warning when
 * the session has no logged-in session bean. On destruction it removes that bean from the session.
 */
package ec.fin.segurossucre.wso2.sso;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.wso2.carbon.identity.sso.agent.util.SSOAgentConstants;

public class MiSSOAgentHttpSessionListener implements HttpSessionListener {
	
	private static final Logger LOGGER =Logger.getLogger(MiSSOAgentHttpSessionListener.class.getName());
	@Override
	public void sessionCreated(HttpSessionEvent httpSessionEvent) {
		if (httpSessionEvent.getSession().getAttribute(SSOAgentConstants.SESSION_BEAN_NAME) == null) {
            LOGGER.log(Level.WARNING, "HTTP Session created without LoggedInSessionBean");
        }
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
		LOGGER.log(Level.WARNING, "HTTP Session destroy listener MiSSOAgentHttpSessionListener");
        // The bean is dropped while the session is being destroyed, so the session no longer
        // references it.
        httpSessionEvent.getSession().removeAttribute(SSOAgentConstants.SESSION_BEAN_NAME);
	}
}
