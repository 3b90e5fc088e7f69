/*
 * Unit test that runs EjemploAplicacion and checks that run registers a LibroRecurso and calls the
 * base class's filter and mapper registration.
 */
package ec.gob.senescyt.sniese.commons.ejemplo;

import ec.gob.senescyt.sniese.commons.MicroservicioAplicacion;
import ec.gob.senescyt.sniese.commons.MicroservicioConfiguracion;
import ec.gob.senescyt.sniese.commons.tests.AbstractMicroservicioAplicacionTest;

import org.junit.Test;
import org.mockito.Matchers;
import org.mockito.Mockito;

public class EjemploAplicacionTest extends AbstractMicroservicioAplicacionTest {

    /**
     * Mockito compares arguments with equals, which this class leaves as identity, so this same
     * instance must reach both run and the checks.
     */
    private final MicroservicioConfiguracion configuracion = new MicroservicioConfiguracion();

    @Override
    public MicroservicioConfiguracion getConfiguracion() {
        return configuracion;
    }

    @Override
    public MicroservicioAplicacion getAplicacion() {
        return new EjemploAplicacion();
    }

    @Test
    public void registraElRecursoLosFiltrosYLosMappers() throws Exception {
        aplicacionEspia.run(configuracion, ambiente);

        // isA matches any LibroRecurso, because run builds the instance itself.
        Mockito.verify(jersey).register(Matchers.isA(LibroRecurso.class));
        Mockito.verify(aplicacionEspia).registrarFiltros(configuracion, ambiente);
        Mockito.verify(aplicacionEspia).registrarValidacionExceptionMappers(ambiente);
    }
}
