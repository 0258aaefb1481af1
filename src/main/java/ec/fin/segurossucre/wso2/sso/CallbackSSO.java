/*
 * Serves as the landing point after SAML sign-in: it reads the SSO agent's logged-in session bean
 * from the current HTTP session and picks where to redirect the browser. When the bean holds SAML2
 * data, the subject id and the agent's single-logout flag are stored in the session as USUARIO and
 * isSLOEnabled, and the user goes to the APP.home page. Every other case (no session, no bean, no
 * SAML2 data) redirects to APP.index. POST is handled exactly like GET.
 */
package ec.fin.segurossucre.wso2.sso;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.wso2.carbon.identity.sso.agent.bean.LoggedInSessionBean;
import org.wso2.carbon.identity.sso.agent.bean.SSOAgentConfig;
import org.wso2.carbon.identity.sso.agent.util.SSOAgentConstants;

/**
 * Servlet que funciona como Servicio de Consumo ACS de SSO
 *
 */
public class CallbackSSO extends HttpServlet  {
    
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(CallbackSSO.class.getName());
    
    /**
     * Read once when the class loads; the APP.index and APP.home values are paths appended to the
     * context path in each redirect.
     */
    private static Properties properties = ContextEventListener.getProperties();
    
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        String subjectId = null;
        Map<String, String> saml2SSOAttributes = null;
        // getSession(false) keeps this callback from creating a session; a request without one
        // falls through to the final index redirect.
        if(request.getSession(false)!=null){
        	HttpSession miSession=request.getSession(false);
        	LOGGER.info("=======>>> Sesion id "+miSession.getId());
        	
        	//Si la sesion no tiene el bean de sesion del agente SSO
    		if(miSession.getAttribute(SSOAgentConstants.SESSION_BEAN_NAME)==null){
    			LOGGER.info ("====> Atributo SESSION_BEAN_NAME Nulo. Se invalida sesion y devuelve a index");
    			// A session lacking the agent's bean is discarded, so the next request starts
    			// without a session.
    			request.getSession().invalidate();
    			response.sendRedirect(request.getContextPath()+properties.getProperty("APP.index"));
    			// Each branch returns right after its redirect so execution never reaches the
    			// final redirect and a second one is never sent on a committed response.
    			return;
    		}else{
    			LOGGER.info("====> Atributo SESSION_BEAN_NAME existe ");
    			// The agent configuration is an application-wide context attribute, used here only
    			// on the SAML2 branch.
    			SSOAgentConfig ssoAgentConfig =(SSOAgentConfig) getServletContext().getAttribute(SSOAgentConstants.CONFIG_BEAN_NAME);
    			 LoggedInSessionBean sessionBean=(LoggedInSessionBean)miSession.getAttribute(SSOAgentConstants.SESSION_BEAN_NAME);
    			if(sessionBean.getSAML2SSO()!=null){
    				subjectId = sessionBean.getSAML2SSO().getSubjectId();
                    // USUARIO carries the authenticated subject id for later requests in this
                    // session.
                    miSession.setAttribute("USUARIO", subjectId);
                    miSession.setAttribute("isSLOEnabled", ssoAgentConfig.getSAML2().isSLOEnabled());
                    saml2SSOAttributes =sessionBean.getSAML2SSO().getSubjectAttributes();
                    if(saml2SSOAttributes!=null){
                    	// Subject attributes are only logged, never stored in the session.
                    	for (final String key : saml2SSOAttributes.keySet()) {
                    		LOGGER.info("==> Clave: "+key+" -> Valor: "+ saml2SSOAttributes.get(key));
                    	}
                    }
                    LOGGER.info("Redirecciona a la pagina de home: ");
                    response.sendRedirect(request.getContextPath()+properties.getProperty("APP.home"));
                    return;
                }else{
                	LOGGER.info("Devuelve a la pagina de login ");
                	response.sendRedirect(request.getContextPath()+properties.getProperty("APP.index"));
                	return;
                }
    		}
    		
        }
         LOGGER.info ("====>Session es nulo redirige a index ");
         response.sendRedirect(request.getContextPath()+properties.getProperty("APP.index") );
    }
    
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        this.doGet(request, response);
    }
 
}
