/*
 * Sample application over the Libro entity: it runs the base setup, then registers LibroRecurso
 * with the bundle's session factory.
 */
package ec.gob.senescyt.sniese.commons.ejemplo;

import ec.gob.senescyt.sniese.commons.MicroservicioAplicacion;
import ec.gob.senescyt.sniese.commons.MicroservicioConfiguracion;

import io.dropwizard.setup.Environment;

public class EjemploAplicacion extends MicroservicioAplicacion<MicroservicioConfiguracion> {

    public EjemploAplicacion() {
        super(Libro.class);
    }

    @Override
    public void run(MicroservicioConfiguracion configuracion, Environment environment) throws Exception {
        // Calling super.run first puts Shiro and the validation mapper in place.
        super.run(configuracion, environment);
        environment.jersey().register(new LibroRecurso(getSessionFactory()));
    }
}
