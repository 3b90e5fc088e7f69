/*
 * Integration test of the permission check on libros/usuario. An anonymous request gets 403, as
 * does a user holding only "escribir". A user holding "leer" gets 200 with its user name.
 */
package ec.gob.senescyt.sniese.commons.ejemplo;

import static org.junit.Assert.assertEquals;

import com.sun.jersey.api.client.ClientResponse;

import ec.gob.senescyt.sniese.commons.security.Usuario;
import ec.gob.senescyt.sniese.commons.tests.RecursoSeguroIntTest;
import ec.gob.senescyt.sniese.commons.tests.helpers.InicializadorPropiedades;

import org.junit.Test;

public class UsuarioIntTest extends RecursoSeguroIntTest {

    public UsuarioIntTest() {
        super(EjemploAplicacion.class);
    }

    @Test
    public void soloElUsuarioConElPermisoEntra() throws Exception {
        assertEquals(403, hacerGet("libros/usuario").getStatus());

        final Usuario usuario = new Usuario();
        // Usuario has no setter, so its name is set by reflection.
        InicializadorPropiedades.asignar(usuario, "nombreUsuario", "ana");
        configurarUsuarioConPermisos(usuario, "escribir");
        assertEquals(403, hacerGet("libros/usuario").getStatus());

        configurarUsuarioConPermisos(usuario, "leer", "escribir");
        final ClientResponse respuesta = hacerGet("libros/usuario");
        assertEquals(200, respuesta.getStatus());
        // The body is the name set above, taken from the subject's primary principal.
        assertEquals("ana", respuesta.getEntity(String.class));
    }
}
