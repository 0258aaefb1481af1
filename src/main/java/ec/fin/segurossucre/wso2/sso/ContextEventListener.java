/*
 * Loads sso.properties from the classpath root when the web application starts, builds and
 * verifies a WSO2 SSO agent configuration from it, and stores that configuration as a servlet
 * context attribute under the agent's constant name, while the raw properties stay in a static
 * field that getProperties exposes.
 */
package ec.fin.segurossucre.wso2.sso;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.wso2.carbon.identity.sso.agent.bean.SSOAgentConfig;
import org.wso2.carbon.identity.sso.agent.util.SSOAgentConstants;

public class ContextEventListener implements ServletContextListener {

	private static final Logger LOGGER = Logger.getLogger(ContextEventListener.class.getName());
	private static final Properties properties = new Properties();

	public static Properties getProperties() {
		return properties;
	}

	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent) {
		try {
			properties.load(ContextEventListener.class.getResourceAsStream("/sso.properties"));
			SSOAgentConfig ssoAgentConfig = new SSOAgentConfig();
			ssoAgentConfig.initConfig(properties);
			ssoAgentConfig.verifyConfig();
			servletContextEvent.getServletContext().setAttribute(SSOAgentConstants.CONFIG_BEAN_NAME, ssoAgentConfig);
			LOGGER.info("====> Configuracion del agente SSO cargada");
		} catch (Exception e) {
			// Any failure is only logged, so startup continues: a missing sso.properties (null
			// stream) or a failed verification leaves the context attribute unset.
			LOGGER.log(Level.SEVERE, "Error al cargar la configuracion del agente SSO", e);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
	}
}
