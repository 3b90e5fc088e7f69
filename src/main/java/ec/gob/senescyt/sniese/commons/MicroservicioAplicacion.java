/*
 * Base Dropwizard application for a microservice, built from the entity classes a subclass passes
 * in. The constructor creates a Hibernate bundle whose data source is the configuration's database
 * section, and initialize adds that bundle to the bootstrap. run then installs Shiro's environment
 * listener and filter and the Jersey mapper for bean validation failures. A subclass that
 * overrides run calls super.run first, as EjemploAplicacion does, and can then read
 * getSessionFactory, which the bundle fills in when it runs.
 */
package ec.gob.senescyt.sniese.commons;

import io.dropwizard.Application;
import io.dropwizard.db.DataSourceFactory;
import io.dropwizard.hibernate.HibernateBundle;
import io.dropwizard.jersey.validation.ConstraintViolationExceptionMapper;
import io.dropwizard.setup.Bootstrap;
import io.dropwizard.setup.Environment;

import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.apache.shiro.web.env.EnvironmentLoaderListener;
import org.apache.shiro.web.servlet.ShiroFilter;
import org.hibernate.SessionFactory;

/**
 * Base of a microservice: Hibernate over the entities it hands in, and Shiro, set up by shiro.ini
 * on the classpath, in front of every path.
 */
public abstract class MicroservicioAplicacion<T extends MicroservicioConfiguracion> extends Application<T> {

    private final HibernateBundle<T> hibernate;

    /**
     * The first entity is a separate parameter, so a call that passes no entity class at all does
     * not compile.
     */
    protected MicroservicioAplicacion(Class<?> entidad, Class<?>... entidades) {
        hibernate = new HibernateBundle<T>(entidad, entidades) {
            @Override
            public DataSourceFactory getDataSourceFactory(T configuracion) {
                // The entities are mapped onto the database described in the configuration's
                // database section.
                return configuracion.getDatabase();
            }
        };
    }

    @Override
    public void initialize(Bootstrap<T> bootstrap) {
        bootstrap.addBundle(hibernate);
    }

    @Override
    public void run(T configuracion, Environment environment) throws Exception {
        registrarFiltros(configuracion, environment);
        registrarValidacionExceptionMappers(environment);
    }

    public void registrarFiltros(T configuracion, Environment environment) {
        // This listener builds the Shiro environment when the servlet context starts, and
        // ShiroFilter needs that environment to work.
        environment.servlets().addServletListeners(new EnvironmentLoaderListener());
        environment.servlets().addFilter("ShiroFilter", new ShiroFilter())
                .addMappingForUrlPatterns(EnumSet.allOf(DispatcherType.class), true, "/*");
    }

    public void registrarValidacionExceptionMappers(Environment environment) {
        // Turns a ConstraintViolationException raised by @Valid into an HTTP error response;
        // LibroIntTest expects 422 for an empty name.
        environment.jersey().register(new ConstraintViolationExceptionMapper());
    }

    public SessionFactory getSessionFactory() {
        return hibernate.getSessionFactory();
    }
}
