/*
 * Base for unit tests of a MicroservicioAplicacion: before each test it creates Mockito mocks of
 * the Dropwizard Environment, makes its jersey() return the JerseyEnvironment mock, and wraps the
 * subclass's application in a spy whose filter and validation-mapper registration do nothing.
 */
package ec.gob.senescyt.sniese.commons.tests;

import ec.gob.senescyt.sniese.commons.MicroservicioAplicacion;
import ec.gob.senescyt.sniese.commons.MicroservicioConfiguracion;

import io.dropwizard.jersey.setup.JerseyEnvironment;
import io.dropwizard.setup.Environment;

import org.junit.Before;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public abstract class AbstractMicroservicioAplicacionTest {

    @Mock protected Environment ambiente;
    @Mock protected JerseyEnvironment jersey;

    protected MicroservicioAplicacion aplicacionEspia;

    @Before
    public void setUp() throws Exception {
        MockitoAnnotations.initMocks(this);

        Mockito.when(ambiente.jersey()).thenReturn(jersey);

        aplicacionEspia = Mockito.spy(getAplicacion());

        // This stub matches only calls whose arguments equal what getConfiguracion() returns here
        // and the ambiente mock; other arguments run the real method.
        Mockito.doNothing().when(aplicacionEspia).registrarFiltros(getConfiguracion(), ambiente);
        Mockito.doNothing().when(aplicacionEspia).registrarValidacionExceptionMappers(ambiente);
    }

    public abstract MicroservicioConfiguracion getConfiguracion();

    public abstract MicroservicioAplicacion getAplicacion();
}
