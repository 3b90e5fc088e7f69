/*
 * Base for integration tests that start a whole Dropwizard application from the classpath file
 * test-integracion.yml and call it over HTTPS. The JUnit rule boots the app. Around each test,
 * setUp opens a Hibernate session from the app's own factory and binds it to
 * ManagedSessionContext, and tearDown releases it. Every hacer* helper builds its request through
 * construirRecursoWeb.
 */
package ec.gob.senescyt.sniese.commons.tests;

import com.google.common.io.Resources;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import ec.gob.senescyt.sniese.commons.MicroservicioAplicacion;
import ec.gob.senescyt.sniese.commons.MicroservicioConfiguracion;
import ec.gob.senescyt.sniese.commons.core.EntidadBase;

import io.dropwizard.testing.junit.DropwizardAppRule;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;

import javax.ws.rs.core.MultivaluedMap;

import org.apache.commons.lang.RandomStringUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.context.internal.ManagedSessionContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;

public abstract class AbstractIntegrationTest<T extends MicroservicioConfiguracion, A extends MicroservicioAplicacion<T>> {

    protected static final String CONFIGURACION = "test-integracion.yml";

    protected final Client client = new Client();
    protected String defaultSchema;
    protected SessionFactory sessionFactory;
    protected Session session;

    private final DropwizardAppRule<T> rule;

    public AbstractIntegrationTest(Class<A> applicationClass) {
        this.rule = new DropwizardAppRule<>(applicationClass, resourceFilePath(CONFIGURACION));
    }

    /**
     * JUnit applies the rule returned by this getter, so the application is running before setUp
     * and stopped after tearDown.
     */
    @Rule
    public DropwizardAppRule<T> getRule() {
        return rule;
    }

    protected static String resourceFilePath(String resourceClassPathLocation) {
        try {
            // Guava's Resources.getResource throws IllegalArgumentException when the resource is
            // missing, and new File(URI) accepts only file: URIs, so a configuration packed inside
            // a jar fails here.
            return new File(Resources.getResource(resourceClassPathLocation).toURI()).getAbsolutePath();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        defaultSchema = getRule().getConfiguration().getDefaultSchema();
        // The session factory belongs to the running application, so the test session and the HTTP
        // calls reach the same database.
        sessionFactory = ((MicroservicioAplicacion) getRule().getApplication()).getSessionFactory();
        // Create new session
        session = sessionFactory.openSession();
        // Bind to current context.
        ManagedSessionContext.bind(session);
    }

    @After
    public void tearDown() {
        // Unbinding clears the current session for this factory before it is closed. setUp must
        // have run first, or sessionFactory and session are null here.
        ManagedSessionContext.unbind(sessionFactory);
        session.close();
    }

    protected ClientResponse hacerPost(String recurso, EntidadBase entidad) {
        return construirRecursoWeb(recurso, null).post(ClientResponse.class, entidad);
    }

    protected ClientResponse hacerPost(String recurso, Object entidad) {
        return construirRecursoWeb(recurso, null).post(ClientResponse.class, entidad);
    }

    protected ClientResponse hacerPut(String recurso, EntidadBase entidad) {
        return construirRecursoWeb(recurso, null).put(ClientResponse.class, entidad);
    }

    protected ClientResponse hacerPut(String recurso, List<EntidadBase> entidades){
        return construirRecursoWeb(recurso, null).put(ClientResponse.class, entidades);
    }

    protected ClientResponse hacerDelete(String recurso) {
        return construirRecursoWeb(recurso, null).delete(ClientResponse.class);
    }

    protected ClientResponse hacerGet(String recurso, MultivaluedMap<String, String> parametros) {
        return construirRecursoWeb(recurso, parametros).get(ClientResponse.class);
    }

    protected ClientResponse hacerGet(String recurso) {
        return construirRecursoWeb(recurso, null).get(ClientResponse.class);
    }

    private WebResource.Builder construirRecursoWeb(String recurso, MultivaluedMap<String, String> parametros) {
        WebResource resource = client.resource(getURL(recurso));
        if(parametros != null) {
            resource = resource.queryParams(parametros);
        }
        // Each request carries a fresh random 10-letter Authorization value, so no two calls share
        // a token.
        return resource.header("Content-Type", "application/json")
                .header("Authorization", RandomStringUtils.randomAlphabetic(10));
    }

    protected String getURL(String recurso) {
        final T configuration = getRule().getConfiguration();
        return String.format("https://localhost:%s/%s", configuration.getPuertoHttps(), recurso);
    }
}
