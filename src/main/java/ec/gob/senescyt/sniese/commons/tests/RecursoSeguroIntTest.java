/*
 * Base for integration tests of secured resources. After the application starts, it takes the
 * SeguridadRealm from the Shiro web environment and passes it a mocked HTTP client under the
 * "cliente" property. Subclasses then call configurarUsuarioConPermisos, which stubs that client's
 * replies for the token-validation and permission URLs.
 */
package ec.gob.senescyt.sniese.commons.tests;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import ec.gob.senescyt.sniese.commons.security.Usuario;
import ec.gob.senescyt.sniese.commons.security.shiro.SeguridadRealm;
import ec.gob.senescyt.sniese.commons.tests.helpers.InicializadorPropiedades;

import io.dropwizard.setup.Environment;

import java.io.IOException;

import org.apache.shiro.web.env.IniWebEnvironment;
import org.apache.shiro.web.util.WebUtils;
import org.junit.Before;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class RecursoSeguroIntTest extends AbstractIntegrationTest {

    @Mock
    private SeguridadRealm seguridadRealm;
    @Mock
    private Client clienteHttp;

    public RecursoSeguroIntTest(Class applicationClass) {
        super(applicationClass);
    }

    @Override
    @Before
    public void setUp() throws Exception {
        super.setUp();

        // initMocks must run before configurarSeguridad, so clienteHttp is a mock rather than null
        // when it is assigned.
        MockitoAnnotations.initMocks(this);

        Environment environment = getRule().getEnvironment();
        configurarSeguridad(environment);
    }

    private void configurarSeguridad(Environment environment) throws NoSuchFieldException, IllegalAccessException {
        final IniWebEnvironment env = (IniWebEnvironment) WebUtils.getRequiredWebEnvironment(environment
                .getApplicationContext()
                .getServletContext());

        // Replaces the @Mock realm with the real one that the application's Shiro environment
        // created under the name SeguridadRealm.
        seguridadRealm = env.getObject("SeguridadRealm", SeguridadRealm.class);

        InicializadorPropiedades.asignar(seguridadRealm, "cliente", clienteHttp);
    }

    protected void configurarUsuarioConPermisos(Usuario usuario, String... permisos) throws IOException {
        final JsonNode permisosJson = crearJsonPermisos(permisos);

        // Both URLs are fixed: the token check answers with the user name and the permission
        // lookup with the JSON from crearJsonPermisos.
        configurarClienteHttpParaUrlConRespuesta("https://localhost:8447/token/validar", usuario.getNombreUsuario());
        configurarClienteHttpParaUrlConRespuesta("https://localhost:8443/permisos/porToken", permisosJson);
    }

    protected void configurarClienteHttpParaUrlConRespuesta(String url, Object respuesta) {
        final WebResource recursoWeb = Mockito.mock(WebResource.class);
        final WebResource.Builder constructorWeb = Mockito.mock(WebResource.Builder.class);
        final ClientResponse respuestaHttp = Mockito.mock(ClientResponse.class);

        // Each call makes fresh mocks, and stubbing the same url again replaces the earlier
        // answer. Only the chain resource(url), type, any number of header calls, then
        // get(ClientResponse.class) is stubbed, since header returns the same builder. The reply
        // always has status 200 and returns respuesta for getEntity of any class.
        Mockito.when(clienteHttp.resource(url)).thenReturn(recursoWeb);
        Mockito.when(recursoWeb.type(Matchers.anyString())).thenReturn(constructorWeb);
        Mockito.when(constructorWeb.header(Matchers.anyString(), Matchers.anyObject())).thenReturn(constructorWeb);
        Mockito.when(constructorWeb.get(ClientResponse.class)).thenReturn(respuestaHttp);
        Mockito.when(respuestaHttp.getStatus()).thenReturn(200);
        Mockito.when(respuestaHttp.getEntity(Matchers.any(Class.class))).thenReturn(respuesta);
    }

    /**
     * For "leer" this gives {"elementos":[{"nombrePermiso":"leer"}]}. With no permisos it gives
     * {"elementos":[]}.
     */
    private JsonNode crearJsonPermisos(String[] permisos) throws IOException {
        final JsonNodeFactory fabricaNodosJson = new JsonNodeFactory(false);

        final ObjectNode listaPermisosJson = fabricaNodosJson.objectNode();
        final ArrayNode permisosJson = listaPermisosJson.putArray("elementos");
        // Permissions are added in the given order and duplicates are kept.
        for (String permiso : permisos) {
            permisosJson.addObject().put("nombrePermiso", permiso);
        }
        return listaPermisosJson;
    }

}
