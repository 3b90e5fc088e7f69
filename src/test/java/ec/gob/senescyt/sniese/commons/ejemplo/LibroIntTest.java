/*
 * Integration test that runs EjemploAplicacion over HTTP and checks creating, updating one and
 * many, searching with and without a filter, and deleting Libro rows, then reads the table
 * directly.
 */
package ec.gob.senescyt.sniese.commons.ejemplo;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import ec.gob.senescyt.sniese.commons.MicroservicioConfiguracion;
import ec.gob.senescyt.sniese.commons.core.EntidadBase;
import ec.gob.senescyt.sniese.commons.tests.AbstractIntegrationTest;

import java.util.Arrays;
import java.util.Collections;

import javax.ws.rs.core.MultivaluedMap;

import org.junit.Test;

public class LibroIntTest extends AbstractIntegrationTest<MicroservicioConfiguracion, EjemploAplicacion> {

    public LibroIntTest() {
        super(EjemploAplicacion.class);
    }

    @Test
    public void creaActualizaBuscaYEliminaLibros() {
        // The id is left null so the database generates it; the id read back addresses the later
        // calls.
        final long a = hacerPost("libros", libro(null, "A")).getEntity(JsonNode.class).get("id").asLong();
        // A plain map serializes to the same JSON as a Libro, so the resource accepts it.
        final long b = hacerPost("libros", (Object) Collections.singletonMap("nombre", "B"))
                .getEntity(JsonNode.class).get("id").asLong();
        // An empty nombre breaks @NotEmpty, and the validation mapper answers 422.
        assertEquals(422, hacerPost("libros", libro(null, "")).getStatus());

        assertEquals("A2", hacerPut("libros/" + a, libro(null, "A2")).getEntity(JsonNode.class).get("nombre").asText());
        // The batch PUT goes to /libros without an id in the path, so each element carries its own
        // id, here a and b.
        assertEquals(200, hacerPut("libros", Arrays.<EntidadBase>asList(libro(a, "A3"), libro(b, "B3"))).getStatus());
        final MultivaluedMap<String, String> parametros = new MultivaluedMapImpl();
        parametros.add("nombre", "A3");
        // After the renames the names are A3 and B3, so the A3 filter yields one element and no
        // filter yields two.
        assertEquals(1, hacerGet("libros", parametros).getEntity(JsonNode.class).size());
        assertEquals(2, hacerGet("libros").getEntity(JsonNode.class).size());

        assertEquals(204, hacerDelete("libros/" + a).getStatus());
        // Only B3 should remain after a is deleted; the query names the table with the configured
        // default schema.
        assertEquals(Collections.singletonList("B3"),
                session.createSQLQuery("select nombre from " + defaultSchema + ".libro").list());
    }

    /**
     * Builds a Libro by setting its fields directly, since it has no setters.
     */
    private static Libro libro(Long id, String nombre) {
        final Libro libro = new Libro();
        libro.id = id;
        libro.nombre = nombre;
        return libro;
    }
}
