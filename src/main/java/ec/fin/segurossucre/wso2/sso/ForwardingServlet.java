/*
 * Routes requests by URI suffix. A URI ending in /samlsso is forwarded unchanged to the relative
 * path callback. A URI ending in /logout first has its session invalidated and is then forwarded
 * to the same path. Because service is overridden, every HTTP method takes this route, and a URI
 * matching neither suffix gets no forward from this method.
 */
package ec.fin.segurossucre.wso2.sso;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ForwardingServlet extends HttpServlet {
   
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(ForwardingServlet.class.getName());
        
   
    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
    	LOGGER.info("===>Ingreso doFilter en ForwardingServlet");
    	
    	 LOGGER.info("ForwardingServlet: "+request.getRequestURI());
    	
    	if(request.getRequestURI().endsWith("/samlsso")){
    		LOGGER.info ("===> URI /samlsso Envia el request dispatcher a callback");
    		request.getRequestDispatcher("callback").forward(request, response);
    	}
    	
    	else if(request.getRequestURI().endsWith("/logout")){
    		LOGGER.info ("===>URI /logout Envia el request dispatcher a index");
    		// getSession() creates a session if none exists, so the invalidate call always has a
    		// session to end before the forward.
    		request.getSession().invalidate();
    		request.getRequestDispatcher("callback").forward(request, response);
    	}
    }
}
